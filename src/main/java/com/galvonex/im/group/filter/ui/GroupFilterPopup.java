/*
 * Shows filter categories as a four-column grid in a drop-down PopupWindow, with a dimmed backdrop
 * added to the activity content below the anchor. Selection, deletion and dismissal are passed on
 * to PopupListener. The adapter shares the popup's entities list, so setEntities and deletion
 * change that same list in place and then notify the adapter. showAsDropDown plays the enter
 * animation and fades the backdrop in. dismiss fades the backdrop out and plays the exit
 * animation, and only when that animation ends does it reset edit mode and close the window.
 */
package com.galvonex.im.group.filter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.util.DisplayUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.GroupFilterCache;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.callback.OnButtonClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupFilterPopup extends PopupWindow {
    private TextView mEditButton;
    private RecyclerView mRecyclerView;
    private View mPlaceholderView;
    private View rootView;
    private PopupListener listener;
    private Activity activity;
    private GroupFilterAdapter adapter;
    private List<GroupClassifyEntity> entities;
    private View darkBackground;
    /**
     * Row count used once there are more than 16 entries.
     */
    private int maxRows = 5;

    /**
     * A null list is replaced by an empty one, so the adapter always has a list to share.
     */
    public GroupFilterPopup(Activity context, List<GroupClassifyEntity> groupClassifyEntities, PopupListener listener) {
        super(context);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable with a non-null background let the window receive back
        // presses and outside taps.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.group_filter_popupwindow_anim);
        this.listener = listener;
        this.entities = groupClassifyEntities != null ? groupClassifyEntities : new ArrayList<GroupClassifyEntity>();
        this.activity = context;
        // Must run after entities is set, because init sizes the grid and picks the edit button's
        // visibility from it.
        init(context);
    }

    /**
     * The backdrop is set GONE only when the 100 ms fade ends, so the fade stays visible while it
     * runs.
     */
    private void hideDarkBackground() {
        if (darkBackground != null) {
            AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
            fadeOutAnim.setDuration(100);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    darkBackground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            darkBackground.startAnimation(fadeOutAnim);
        }

    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_filter_layout, null);
        setContentView(view);
        rootView = view.findViewById(R.id.root);
        mEditButton = (TextView) view.findViewById(R.id.button);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mPlaceholderView = view.findViewById(R.id.view);
        if (entities != null) {
            updateRecyclerHeight(entities.size());
            // With four or fewer entries, an entity whose id is "3" hides the edit button and
            // shows mPlaceholderView instead. Five or more entries always show the button.
            if (entities.size() <= 4) {
                boolean vis = true;
                for (GroupClassifyEntity entity : entities) {
                    if (TextUtils.equals(entity.id, "3")) {
                        vis = false;
                        break;
                    }
                }
                if (vis) {
                    mEditButton.setVisibility(View.VISIBLE);
                    mPlaceholderView.setVisibility(View.GONE);
                } else {
                    mEditButton.setVisibility(View.GONE);
                    mPlaceholderView.setVisibility(View.VISIBLE);
                }
            } else {
                mEditButton.setVisibility(View.VISIBLE);
                mPlaceholderView.setVisibility(View.GONE);
            }

        }

        // The adapter's callbacks are routed through the popup so deletion can confirm and resize
        // the grid, and selection can close the window first.
        adapter = new GroupFilterAdapter(context, entities, new GroupFilterAdapter.OnFilterActionListener() {
            @Override
            public void onDelete(final GroupClassifyEntity entity, final int position) {
                if (entities != null) {
                    // Nothing is deleted until the confirm button is pressed; the entity and
                    // position come from the tap.
                    DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.tips), String.format(activity.getString(R.string.make_sure_delete_filter), entity.name), activity.getString(R.string.cancel), null, activity.getString(R.string.sure), new OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order is cache, shared list, then adapter.
                            // notifyItemRangeChanged rebinds every row after the removed one so
                            // its position tag is updated; removing position 2 of 7 leaves 6 rows
                            // and rebinds from position 2 onward.
                            GroupFilterCache.getInstance().deleteFilter(entity.id);
                            entities.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, entities.size());
                            // A drop from 9 entries to 8 shrinks the grid from 3 rows to 2.
                            updateRecyclerHeight(entities.size());
                            if (listener != null) {
                                listener.onDelete(entity);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSelect(GroupClassifyEntity entity) {
                // dismiss only starts the exit animation, so the listener hears of the selection
                // while the window is still closing.
                GroupFilterPopup.this.dismiss();
                if (listener != null) {
                    listener.onSelect(entity);
                }
            }
        });
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label follows the adapter's mode: Done while editing, Edit otherwise.
                boolean edit = adapter.toggleEditMode();
                if (edit) {
                    mEditButton.setText(R.string.done);
                    mEditButton.setTextColor(activity.getResources().getColorStateList(R.color.theme_fc18));
                } else {
                    mEditButton.setText(R.string.edit);
                    mEditButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                }
            }
        });
        // Four columns match the per-row steps of 4 used in updateRecyclerHeight.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Computes rows as count divided by 4, rounded up, for up to 16 entries, and uses maxRows for
     * anything above 16. Each row is 48 dp, so 10 entries give 3 rows and 144 dp converted to
     * pixels. A count of zero leaves the previous height unchanged.
     */
    private void updateRecyclerHeight(int count) {
        if (count == 0) {
            return;
        }
        int rows = 1;
        if (count <= 4) {
            rows = 1;
        } else if (count <= 8) {
            rows = 2;
        } else if (count <= 12) {
            rows = 3;
        } else if (count <= 16) {
            rows = 4;
        } else {
            rows = maxRows;
        }
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        int rowHeight = DisplayUtils.dip2px(activity, 48f);
        layoutParams.height = rows * rowHeight;
        mRecyclerView.setLayoutParams(layoutParams);

    }


    /**
     * The backdrop is inflated and added to the activity only once and then reused. topMargin, the
     * spacer height above the dimmed area, is applied only on that first build.
     */
    private void showDarkBackground(int topMargin) {
        if (darkBackground == null) {
            darkBackground = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.group_filter_pop_show_dark_bg, null);
            View v_top = darkBackground.findViewById(R.id.v_top);
            ViewGroup.LayoutParams layoutParams = v_top.getLayoutParams();
            layoutParams.height = topMargin;
            v_top.setLayoutParams(layoutParams);
            // Taps on the backdrop close the popup; throttleFirst lets through only one tap per
            // 500 ms, so a burst of taps starts one dismiss.
            com.jakewharton.rxbinding2.view.RxView.clicks(darkBackground)
                    .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dismiss();
                        }
                    });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The backdrop covers the full content area; the spacer keeps the region above the
            // anchor undimmed.
            activity.addContentView(darkBackground, params);
        }
        // A 100 ms fade-in that matches the fade-out in hideDarkBackground.
        AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(100);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                darkBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A GONE view is not drawn, so its animation would never run: the backdrop a dismiss hid
        // is made visible before the fade-in.
        darkBackground.setVisibility(View.VISIBLE);
        darkBackground.startAnimation(fadeInAnim);
    }

    @Override
    public void dismiss() {
        hideDarkBackground();
        // The window stays attached until this animation ends, because super.dismiss is called
        // from onAnimationEnd.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.group_filter_popup_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reset sits in a try block so that super.dismiss still runs if any step
                // throws.
                try {
                    // Leaving edit mode and rebinding here means the next showing starts in normal
                    // mode with the Edit label.
                    adapter.exitEditMode();
                    adapter.notifyDataSetChanged();
                    mEditButton.setText(R.string.edit);
                    mEditButton.setTextColor(activity.getResources().getColorStateList(R.color.selector_text_group_filter_item));
                    if (listener != null) {
                        listener.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupFilterPopup.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);

    }

    /**
     * The input is copied first, so passing this popup's own list still works: otherwise clear
     * would empty it before addAll.
     */
    public void setEntities(List<GroupClassifyEntity> entities) {
        entities = entities != null ? new ArrayList<>(entities) : null;
        // The existing list is refilled rather than replaced, because the adapter holds that same
        // reference.
        if (this.entities != null) {
            this.entities.clear();
        } else {
            this.entities = new ArrayList<>();
        }
        if (entities != null) {
            this.entities.addAll(entities);
        }
        if (this.entities != null) {
            updateRecyclerHeight(this.entities.size());
            if (this.entities.size() <= 4) {
                boolean vis = true;
                for (GroupClassifyEntity entity : this.entities) {
                    if (TextUtils.equals(entity.id, "3")) {
                        vis = false;
                        // Edit mode is dropped when the edit button is about to be hidden, so rows
                        // cannot stay in edit mode with no button to leave it; the notify at the
                        // end redraws them.
                        adapter.exitEditMode();
                        break;
                    }
                }
                if (vis) {
                    mEditButton.setVisibility(View.VISIBLE);
                    mPlaceholderView.setVisibility(View.GONE);
                } else {
                    mEditButton.setVisibility(View.GONE);
                    mPlaceholderView.setVisibility(View.VISIBLE);
                }
            } else {
                mEditButton.setVisibility(View.VISIBLE);
                mPlaceholderView.setVisibility(View.GONE);
            }
        }
        // Notifies while hidden too, so the rows match the list when the popup is next shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The backdrop's top margin is the anchor's bottom edge in screen coordinates; an anchor
        // at y 200 that is 96 px tall gives 296.
        int anchorY = 0;
        int[] local = new int[2];
        anchor.getLocationOnScreen(local);
        anchorY = local[1] + anchor.getHeight();
        Animation enterAnim = AnimationUtils.loadAnimation(activity, R.anim.group_filter_popup_in);
        // The enter animation is started on the content before the window is shown, so it plays
        // from the first frame.
        rootView.startAnimation(enterAnim);
        showDarkBackground(anchorY);
        super.showAsDropDown(anchor);
    }

    /**
     * Also receives dismiss, which is called after the exit animation ends and before the window
     * is closed.
     */
    public interface PopupListener {
        void onSelect(GroupClassifyEntity entity);

        void onDelete(GroupClassifyEntity entity);

        void dismiss();
    }
}
