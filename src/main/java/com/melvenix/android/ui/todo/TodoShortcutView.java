package com.melvenix.android.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jdyyy.yzj.R;
import com.melvenix.android.data.prefs.guide.GuideSettings;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.util.EventBusUtils;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.trace.TodoNoticeUtils;
import com.galvonex.todonoticenew.data.TodoNotice;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TodoShortcutView {
	private Context mContext;
	private View rootView;
	private View notifyView;
	private ImageView notifyIcon;
	private Badge notifyBadge;

	private View approvalsView;
	private ImageView approvalsIcon;
	private Badge approvalsBadge;

	private View atView;
	private ImageView atIcon;
	private Badge atBadge;

	private View laterView;
	private ImageView laterIcon;
	private Badge laterBadge;
	/**
	 * Created lazily on the first tip, then reused for every tip in the guide chain.
	 */
	private V10TipsPopWindow tipsPopWindow;

	/**
	 * Each badge is bound to its shortcut view, starts at number 0, sits at the top-end corner and
	 * draws no shadow.
	 */
	private Badge createBadge(View view) {
		return new QBadgeView(mContext)
				.bindTarget(view)
				.setBadgeBackgroundColor(mContext.getResources().getColor(R.color.yzj_point_color))
				.setBadgeTextSize(7f, true)
				.setBadgeNumber(0)
				.setBadgeGravity(Gravity.TOP | Gravity.END)
				.setShowShadow(false)
				.setBadgeBackground(null)
				.setGravityOffset(18f, 0, true);
	}


	/**
	 * Set only through setTodoNotice; bindNotice does not store its argument here, so clicks clear
	 * counts only on the notice passed in this way, and do nothing while it is null.
	 */
	private TodoNotice todoNotice;

	/**
	 * The single window gets a new title, offset and dismiss listener on each call; replacing the
	 * listener is what moves the guide chain forward one step per dismissal.
	 */
	private void showTip(View targetView, String content, int offsetY, PopupWindow.OnDismissListener listener) {
		if (tipsPopWindow == null) {
			tipsPopWindow = new V10TipsPopWindow(mContext, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
		}
		tipsPopWindow.setTitle(content);
		tipsPopWindow.setOffsetY(offsetY);
		tipsPopWindow.setOnDismissListener(listener);
		tipsPopWindow.showAsDropDown(targetView, 0, 0);
	}

	private void bindClickListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This v is the clicked view, not the loop variable; unboxing its tag needs
					// the Integer set in init, so a view without one would throw here.
					int todoType = (int) v.getTag();
					Intent intent = new Intent(mContext, TodoNoticeActivity.class);
					intent.putExtra("intent_key_todo_type", todoType);
					mContext.startActivity(intent);

					TodoNoticeUtils.onTodoTypeOpened(todoType);
					if (todoNotice != null) {
						todoNotice.clearTodoCount(todoType);
					}
					EventBusUtils.post(new TodoRefreshEvent());
				}
			});
		}
	}

	/**
	 * Factory: the constructor sets nothing, so init must run before the object is usable.
	 */
	public static TodoShortcutView create(Context context) {
		TodoShortcutView shortcutView = new TodoShortcutView();
		shortcutView.init(context);
		return shortcutView;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * The shown flag is saved before any tip appears, so the chain runs at most once even if the
	 * user leaves partway. The order is later, then @-me, then approvals, then notify.
	 */
	public void showGuideTips() {
		if (GuideSettings.isTodoGuideShown()) {
			return;
		}
		GuideSettings.setTodoGuideShown(true);
		showTip(laterView, "\u9700\u8981\u7a0d\u540e\u5904\u7406\u7684\u6d88\u606f\u5b58\u5230\u8fd9\u91cc", 1, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showTip(atView, "@\u4f60\u7684\u6d88\u606f\u5728\u8fd9\u91cc", 1, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						showTip(approvalsView, "\u9700\u8981\u5ba1\u6279\u7684\u5355\u636e\u5728\u8fd9\u91cc", 0, new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// The last listener is empty, which ends the chain.
								showTip(notifyView, "\u77e5\u4f1a\u4f60\u7684\u5f85\u529e\u5355\u636e\u5728\u8fd9\u91cc", 0, new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
									}
								});
							}
						});
					}
				});
			}
		});
	}

	public void setTodoNotice(TodoNotice todoNotice) {
		this.todoNotice = todoNotice;
	}

	/**
	 * For each category, a positive count gives a bright icon and that badge number. A count of 0
	 * sets the badge to 0 and picks the bright icon only when the matching pending item is
	 * non-null and isEffective(). For example, waitReadCount 3 gives bright with 3; 0 with an
	 * effective item gives bright with 0; 0 with a null item gives gray.
	 */
	public void bindNotice(TodoNotice notice) {
		if (notice.waitReadCount > 0) {
			notifyIcon.setImageResource(R.drawable.todo_shortcut_notify_icon_bright);
			notifyBadge.setBadgeNumber(notice.waitReadCount);
		} else {
			notifyBadge.setBadgeNumber(0);
			notifyIcon.setImageResource(notice.waitReadUndealtodo != null && notice.waitReadUndealtodo.isEffective()
					? R.drawable.todo_shortcut_notify_icon_bright :  R.drawable.todo_shortcut_notify_icon_gray);
		}

		if (notice.waitApprovalCount > 0) {
			approvalsIcon.setImageResource(R.drawable.todo_shortcut_approvals_icon_bright);
			approvalsBadge.setBadgeNumber(notice.waitApprovalCount);
		} else {
			approvalsBadge.setBadgeNumber(0);
			approvalsIcon.setImageResource(notice.waitApprovalUndealtodo != null && notice.waitApprovalUndealtodo.isEffective()
					? R.drawable.todo_shortcut_approvals_icon_bright : R.drawable.todo_shortcut_approvals_icon_gray);
		}

		if (notice.atCount > 0) {
			atIcon.setImageResource(R.drawable.todo_shortcut_at_icon_bright);
			atBadge.setBadgeNumber(notice.atCount);
		} else {
			atBadge.setBadgeNumber(0);
			atIcon.setImageResource(notice.atUndealtodo != null && notice.atUndealtodo.isEffective()
					? R.drawable.todo_shortcut_at_icon_bright : R.drawable.todo_shortcut_at_icon_gray);
		}

		if (notice.laterProcessCount > 0) {
			laterIcon.setImageResource(R.drawable.todo_shortcut_later_icon_bright);
			laterBadge.setBadgeNumber(notice.laterProcessCount);
		} else {
			laterBadge.setBadgeNumber(0);
			laterIcon.setImageResource(notice.laterProcesstodo != null && notice.laterProcesstodo.isEffective()
					? R.drawable.todo_shortcut_later_icon_bright : R.drawable.todo_shortcut_later_icon_gray);
		}
	}


	/**
	 * Inflated with no parent, so the caller must attach getRootView() itself; root layout
	 * parameters from the XML apply only once it has a parent.
	 */
	public void init(Context context) {
		mContext = context;

		rootView = LayoutInflater.from(context).inflate(R.layout.todo_group_list_item, null);

		// each shortcut's tag is the todo type opened when it is clicked
		notifyView = rootView.findViewById(R.id.todo_shortcut_notify);
		notifyIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_notify_icon);
		notifyView.setTag(0);
		notifyBadge = createBadge(notifyView);

		approvalsView = rootView.findViewById(R.id.todo_shortcut_approvals);
		approvalsIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_approvals_icon);
		approvalsView.setTag(1);
		approvalsBadge = createBadge(approvalsView);

		atView = rootView.findViewById(R.id.todo_shortcut_atme);
		atIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_atme_icon);
		atView.setTag(-1);
		atBadge = createBadge(atView);

		laterView = rootView.findViewById(R.id.todo_shortcut_later);
		laterIcon = (ImageView) rootView.findViewById(R.id.todo_shortcut_later_icon);
		laterView.setTag(3);
		laterBadge = createBadge(laterView);

		// Bound last, after every tag is set, because the click handler reads the tag.
		bindClickListeners(notifyView, approvalsView, atView, laterView);
	}
}
