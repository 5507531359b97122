/*
 * Shows one tab of to-do entries in a pull-to-refresh list. Pages are loaded through a
 * fragment-scoped view model, and its live data feeds an observer that appends entries, sets the
 * footer state, and updates the empty view and quick-action buttons. onCreateView must run before
 * onActivityCreated, because loadData needs the views, footer and adapter built there, and the
 * view model is created and observed only in onActivityCreated. Row buttons, one-key handling and
 * batch approval each send a request and then drop entries from the adapter. Batch mode is set by
 * setBatchMode and announced over the event bus; while it is on, taps check entries instead of
 * opening them, and refresh and search are switched off.
 */
package com.galvonex.todonoticenew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.TrackUtils;
import com.galvonex.common.util.CollectionUtils;
import com.galvonex.common.util.SnackbarHelper;
import com.galvonex.logsdk.Logger;
import com.galvonex.module.todo.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoNoticeEntry;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.galvonex.todonoticenew.data.TodoNoticeRepository;
import com.galvonex.todonoticenew.event.BatchModeEvent;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.item.TodoNoticeItemListener;
import com.galvonex.todonoticenew.model.TodoNoticeCallback;
import com.galvonex.todonoticenew.model.TodoNoticeTabs;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.request.TodoNoticeOneKeyDealRequest;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.todonoticenew.trace.TodoNoticeUtils;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代办fragment
 */

public class TodoNoticeFragment extends KDBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, TodoNoticeItemListener {

    /**
     * Its pull handler refreshes only while ptrEnabled is true, and the scroll listener pages only
     * while this layout is enabled.
     */
    private PtrV9TopLoadingFrameLayout ptrLayout;
    /**
     * The footer state (Idle, Loading, TheEnd) decides whether scrolling to the bottom may request
     * another page.
     */
    private TodoNoticeItemFooter footer;
    private ListView mListView;
    private TodoNoticeAdapter noticeAdapter;

    private String appId;
    private TextView onekeyView;
    private TextView batchView;
    private View fastOperationLayout;
    private TextView noDataTipsView;
    private View progressView;
    private TextView searchHintView;
    private View searchHead;
    private View batchBottomView;
    private TextView checkedNumView;

    /**
     * Chooses the texts, the search hint, the empty hint and which quick actions are allowed.
     * newInstance sets it before any view exists.
     */
    private int todoType;// 待办类型
    private View noDataView;
    /**
     * Read by checkCanDoRefresh on every pull attempt; setBatchMode clears it while batch mode is
     * on.
     */
    private boolean ptrEnabled = true;// 默认支持上下拉刷新

    /**
     * Gates updateOnekeyVisibility. onCreateView sets it for types 0 and -1, and setBatchMode
     * recomputes it as true only for type 0 outside batch mode.
     */
    private boolean onekeyVisibleAllowed;// 一键处理是否允许显示
    private boolean batchVisibleAllowed;// 批量处理控制显示
    private String onekeyTips;
    /**
     * Counts finished approval callbacks in the current batch, whether they succeeded or failed,
     * and is reset to zero once it reaches the batch size.
     */
    private AtomicInteger batchApprovalCount = new AtomicInteger(0);

    private TodoNoticeViewModel viewModel;
    /**
     * While true, a row tap toggles the entry's checked flag instead of opening it.
     */
    private boolean batchMode;// 是否为批量处理

    // 加载列表，first 为 true 时重新加载，否则加载更多
    private void loadData(boolean first, boolean showLoading) {
        // Returns early if onCreateView has not yet built the views.
        if (ptrLayout == null || footer == null) {
            return;
        }

        // A first load empties the adapter, so the observer's appendItems starts from an empty
        // list; paging keeps the current entries and shows the footer spinner.
        if (first) {
            noticeAdapter.clearItems();
            progressView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        } else {
            footer.setState(TodoNoticeItemFooter.State.Loading);
        }

        // A first load sends an empty cursor with ptrType 0. Paging sends the source id of the
        // last loaded entry with ptrType 1.
        String lastSourceId = "";
        int ptrType = 0;
        if (!first) {
            // The index is the adapter count minus one minus the header rows. With 15 entries and
            // no header it is 14, the last entry.
            TodoNoticeEntry item = noticeAdapter.getItem(noticeAdapter.getCount() - 1 - mListView.getHeaderViewsCount());
            if (item != null) {
                lastSourceId = item.todosourceid;
            }
            ptrType = 1;
        }

        // The result is not returned here; it arrives later through dataObserver.
        viewModel.setAppId(appId);
        viewModel.loadTodoList(lastSourceId, ptrType);
    }

    private void initNoDataView(View layout) {
        noDataView = layout.findViewById(R.id.common_nodata_view);
        noDataTipsView = (TextView) layout.findViewById(R.id.common_nodata_view_tips);
    }

    /**
     * Cancel only dismisses the dialog. Confirm runs the given listener, which is where each
     * confirmed action starts its request.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.todo_common_cancel_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.todo_common_confirm_string, confirmListener)
                .show();
    }

    private TodoNoticeViewModel createViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // survives configuration changes; the tab type is pushed into it each time.
        TodoNoticeViewModel viewModel = ViewModelProviders.of(this).get(TodoNoticeViewModel.class);
        viewModel.setTodoType(todoType);
        return viewModel;
    }

    @SuppressLint("CheckResult")
    private void oneKeyDeal() {
        // Runs on the main thread because of observeOn. The loading dialog is dismissed whatever
        // the response, but the list is cleared only on success while the activity is still
        // running.
        Consumer<Response<Void>> action = new Consumer<Response<Void>>() {
            @Override
            public void accept(Response<Void> response) throws Exception {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (response.isSuccess() && getActivity() != null && !getActivity().isFinishing()) {
                    onekeyView.setVisibility(View.GONE);
                    noticeAdapter.clearItems();
                    updateEmptyView(noticeAdapter.getCount() <= 0);

                    TodoNoticeRepository.getInstance().notifyDataChanged();
                }
            }
        };

        TrackUtils.traceEvent("event_oneKeyUnDealToDo_click");
        // The blocking loading dialog is shown before the request starts and is closed in the
        // consumer above.
        LoadingDialogHelper.getInstance().showLoading(mActivity, getString(R.string.todonotice_track_solving));
        NetManager.getInstance()
                .rxRequest(new TodoNoticeOneKeyDealRequest(todoType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    private void batchDeal() {
        LoadingDialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.todo_notice_batch_dialog_tips2, true, false);

        // 批量处理同意
        List<TodoNoticeEntry> checkedItems = noticeAdapter.getCheckedItems();
        final int count = checkedItems.size();
        Log.w("asos", "mApprovals Size = " + count);
        for (final TodoNoticeEntry entry : checkedItems) {
            viewModel.openQuickApproval(entry.appid, entry.taskId, new TodoNoticeCallback() {
                @Override
                public void onSuccess() {
                    int bathApprovalCount = batchApprovalCount.incrementAndGet();
                    // Successful entries are only marked here; the list is redrawn once, in
                    // onBatchFinished.
                    noticeAdapter.markRemovedById(entry.todosourceid);
                    Log.w("asos", "onSuccess bathApprovalCount = " + bathApprovalCount);
                    if (batchApprovalCount.get() >= count) {
                        batchApprovalCount.set(0);
                        onBatchFinished();
                    }
                }

                @Override
                public void onFail(String message) {
                    int bathApprovalCount = batchApprovalCount.incrementAndGet();
                    Log.w("asos", "onFail bathApprovalCount = " + bathApprovalCount);
                    if (bathApprovalCount >= count) {
                        batchApprovalCount.set(0);
                        onBatchFinished();
                    }
                }
            });
        }
    }

    /**
     * Leaves batch mode locally and posts the event so that other listeners leave it too, then
     * redraws the list to reflect the marked entries.
     */
    private void onBatchFinished() {
        LoadingDialogHelper.getInstance().dismissLoading();
        setBatchMode(false);
        EventBusUtils.post(new BatchModeEvent(false));
        noticeAdapter.notifyDataSetChanged();
        updateEmptyView(noticeAdapter.getCount() <= 0);
        Toast.makeText(getActivity(),
                R.string.todo_notice_batch_toast_tips3,
                Toast.LENGTH_SHORT)
                .show();
    }

    private void initScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Skips while a page is loading or after the server reported no more pages, so one
                // scroll cannot start a second request.
                TodoNoticeItemFooter.State state = footer.getState();
                if (state == TodoNoticeItemFooter.State.Loading ||
                        state == TodoNoticeItemFooter.State.TheEnd) {
                    return;
                }

                if (ptrLayout.isEnabled()) {
                    // Loads more only when the last row is visible, the list has rows beyond the
                    // header and footer, and at least 10 entries are loaded. Example: 12 entries
                    // plus the footer give totalItemCount 13; with first visible row 5 and 8 rows
                    // visible, 5 + 8 >= 13 triggers a load.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0
                            && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                            && noticeAdapter.getCount() >= 10) { // 滑动到底部自动加载更多
                        loadData(false, false);
                    }
                }
            }
        });
    }

    private void updateTexts() {
        int hintTextId = 0;
        // Type 1 keeps the layout's default one-key label, and type 2 sets only a search hint.
        // Type -1 sets no hint, so hintTextId stays 0 and the search hint is left unchanged.
        switch (todoType) {
            case 0:
                onekeyView.setText(R.string.todo_notice_ignore_all_notifications);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_notifications);
                hintTextId = R.string.todo_notifications_search_hint_text;
                break;
            case 1:
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_approval);
                hintTextId = R.string.todo_approval_search_hint_text;
                break;
            case 2:
                hintTextId = R.string.todo_processed_search_hint_text;
                break;
            case 3:
                onekeyView.setText(R.string.todo_notice_ignore_all_later);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_later);
                hintTextId = R.string.todo_later_search_hint_text;
                break;
            case -1:
                onekeyView.setText(R.string.todo_notice_ignore_all_at_me);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_at_me);
                break;
        }
        if (hintTextId != 0) {
            searchHintView.setText(hintTextId);
        }
    }

    private void updateOnekeyVisibility() {
        if (!onekeyVisibleAllowed) {
            return;
        }

        if (noticeAdapter == null) {
            return;
        }

        // The one-key button shows only with at least two entries. It shares fastOperationLayout
        // with the batch button, but the two allow flags are never true for the same type, so only
        // one of the two methods sets the container.
        int visible = noticeAdapter.getCount() >= 2 ? View.VISIBLE : View.GONE;
        fastOperationLayout.setVisibility(visible);

        onekeyView.setVisibility(visible);
    }

    private void updateBatchVisibility() {
        if (!batchVisibleAllowed) {
            return;
        }

        if (noticeAdapter == null) {
            return;
        }

        // Counts only entries the adapter reports as selectable, not all loaded entries.
        int visible = noticeAdapter.getSelectableCount() >= 2 ? View.VISIBLE : View.GONE;
        fastOperationLayout.setVisibility(visible);

        batchView.setVisibility(visible);
    }

    private void initSearchHead(final View view) {
        searchHead = view.findViewById(R.id.search_head);
        searchHintView = (TextView) view.findViewById(R.id.todo_search_hint);
        setSearchHeadVisibility(View.VISIBLE);

        searchHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tab type and the current hint text. The search is started from the
                // activity, so the result for request code 10086 goes to the activity's
                // onActivityResult, not to this fragment.
                Intent intent = new Intent(getActivity(), TodoSearchActivity.class);
                intent.putExtra("intent_key_todo_type", todoType);
                intent.putExtra("hintText", "" + searchHintView.getText());
                getActivity().startActivityForResult(intent, 10086);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                TodoNoticeUtils.traceSearchClick(todoType);
            }
        });
    }

    private void initBatchBottom(final View view) {
        // bottom layout
        batchBottomView = view.findViewById(R.id.todo_checkbox_bottom);
        checkedNumView = (TextView) view.findViewById(R.id.todo_checked_num_tv);

        TextView agreeView = (TextView) view.findViewById(R.id.bottom_tv_bath_agree);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one checked entry is required; the confirmation dialog reuses the tab's
                // one-key tips as its message.
                if (CollectionUtils.isEmpty(noticeAdapter.getCheckedItems())) {
                    Toast.makeText(mActivity, R.string.todo_notice_batch_toast_tips1, Toast.LENGTH_SHORT).show();
                    return;
                }

                showConfirmDialog(onekeyTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        batchDeal();
                    }
                });
            }
        });
    }

    private void updateEmptyView(boolean visible) {
        noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            setSearchHeadVisibility(View.GONE);
            int tipId = TodoNoticeTabs.emptyHints.get(todoType);
            if (tipId != 0) {
                noDataTipsView.setText(tipId);
            }
        } else {
            setSearchHeadVisibility(View.VISIBLE);
        }
    }

    /**
     * Type and appId are set before onCreateView, which hands both to the adapter.
     */
    public static TodoNoticeFragment newInstance(int todoType) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setTodoType(todoType);
        fragment.setAppId("");
        return fragment;
    }

    private void setSearchHeadVisibility(int visibility) {
        // Every visibility change goes through this method, so these two types never show the
        // search head.
        if (todoType == -1 || todoType == 3) {// @我的和稍后处理的无搜索
            searchHead.setVisibility(View.GONE);
        } else {
            searchHead.setVisibility(visibility);
        }
    }

    @Override
    public void onItemButtonClick(int position, int actionId, final String appId) {
        if (noticeAdapter == null) return;

        // The position is used as an adapter index directly, without the header offset that
        // onItemClick subtracts.
        final TodoNoticeEntry item = noticeAdapter.getItem(position);

        if (actionId == -1) { // 审批（同意）
            showConfirmDialog(getString(R.string.todo_notice_batch_dialog_tips1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Approval is sent only after the user confirms, using the appId passed in
                    // rather than item.appid.
                    viewModel.openQuickApproval(appId, item.taskId, new TodoNoticeCallback() {
                        @Override
                        public void onSuccess() {
                            noticeAdapter.removeById(item.todosourceid);
                            Toast.makeText(MelvenixApplication.getContext(), R.string.todo_notice_batch_toast_tips4,
                                    Toast.LENGTH_SHORT).show();
                            updateEmptyView(noticeAdapter.getCount() <= 0);
                        }

                        @Override
                        public void onFail(String message) {
                            Toast.makeText(MelvenixApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // 单个（同意）
            TodoNoticeUtils.traceSingleDeal(todoType);
            return;
        } else if (actionId == -2) {// 完成
            // Completion is sent straight away, with no confirmation dialog, and the entry is
            // removed only on success.
            viewModel.completeTodo(item.todosourceid, new Response.Listener<Void>() {
                @Override
                protected void onError(NetworkException networkException) {
                    Toast.makeText(MelvenixApplication.getContext(), networkException.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSuccess(Void aVoid) {
                    noticeAdapter.removeById(item.todosourceid);
                    Toast.makeText(MelvenixApplication.getContext(), R.string.todo_notice_batch_toast_tips5,
                            Toast.LENGTH_SHORT).show();
                    updateEmptyView(noticeAdapter.getCount() <= 0);
                }
            });
            // 单个（完成）
            TodoNoticeUtils.traceSingleDeal(todoType);
            return;
        }

        int index = actionId;
        // 其他
        if (item.buttonInfo == null || item.buttonInfo.btnParamList == null || item.buttonInfo.btnParamList.size() <= index) {
            return;
        }

        String action = item.buttonInfo.btnParamList.get(index).btnAction;
        if (TextUtils.equals(action, "1")) { // 稍后处理
            viewModel.postponeTodo(item.todosourceid, new Response.Listener<Void>() {
                @Override
                protected void onError(NetworkException networkException) {
                    Toast toast = Toast.makeText(getActivity(), "转为稍后处理事项失败，请重试！", Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                protected void onSuccess(Void aVoid) {
                    // progressView serves only as the anchor view for the snackbar.
                    SnackbarHelper.make(progressView)
                            .setDuration(0)
                            .setBackgroundColor(getResources().getColorStateList(R.color.theme_fc5_70).getDefaultColor())
                            .setText(getString(R.string.todo_later_tips1))
                            .setTextColor(getResources().getColorStateList(R.color.fc6).getDefaultColor())
                            .setAction(getString(R.string.todo_view_text),
                                    getResources().getColorStateList(R.color.fc6).getDefaultColor(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                                            intent.putExtra("intent_key_todo_type", 3);
                                            startActivity(intent);
                                        }
                                    }).show();

                    noticeAdapter.removeById(item.todosourceid);
                    updateEmptyView(noticeAdapter.getCount() <= 0);
                }
            });
            // 单个（稍后处理）
            TodoNoticeUtils.traceLater(todoType);
        } else if (TextUtils.equals(action, "2")) { // 标记已阅读及处理并删除
            // Action "2" removes the entry locally right away, without waiting for the request's
            // result.
            viewModel.markDoneAndDelete(item.todosourceid);
            noticeAdapter.removeById(item.todosourceid);
            updateEmptyView(noticeAdapter.getCount() <= 0);
            // 单个（处理）
            TodoNoticeUtils.traceMarkDone(todoType);
        }
    }

    /**
     * 切换批量处理模式
     */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        // Turning off pull-to-refresh keeps a reload, which clears the adapter, from discarding
        // the entries checked in batch mode.
        ptrEnabled = !batchMode;
        onekeyVisibleAllowed = !batchMode && todoType == 0;
        setSearchHeadVisibility(batchMode ? View.GONE : View.VISIBLE);
        // batchBottomView is assigned in initBatchBottom, so this method must not run before
        // onCreateView.
        batchBottomView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        noticeAdapter.setBatchMode(batchMode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is bound to this fragment's lifecycle, and the first load starts only after
        // the view model exists.
        viewModel = createViewModel();
        viewModel.getTodoListLiveData().observe(this, dataObserver);
        loadData(true, true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.todo_fag_notice, container, false);

        initSearchHead(layout);
        initNoDataView(layout);

        // These allow flags decide which quick action updateOnekeyVisibility and
        // updateBatchVisibility may show for the tab.
        onekeyVisibleAllowed = todoType == 0 || todoType == -1;
        batchVisibleAllowed = todoType == 1;

        fastOperationLayout = layout.findViewById(R.id.todo_fragment_fast_operation_layout);
        onekeyView = (TextView) layout.findViewById(R.id.todonotice_onekey);
        batchView = (TextView) layout.findViewById(R.id.todonotice_batch);

        progressView = layout.findViewById(R.id.searching_progress);

        onekeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(onekeyTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneKeyDeal();
                    }
                });
            }
        });

        batchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBatchMode(true);
                EventBusUtils.post(new BatchModeEvent(true));
            }
        });

        mListView = (ListView) layout.findViewById(R.id.listView);
        footer = new TodoNoticeItemFooter(getActivity());

        noticeAdapter = new TodoNoticeAdapter(getActivity(), appId, todoType);
        noticeAdapter.setItemListener(this);

        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footer.getView());
        mListView.setAdapter(noticeAdapter);

        ptrLayout = (PtrV9TopLoadingFrameLayout) layout.findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh reloads without the centre progress view, because the pull header
                // already shows progress.
                loadData(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only outside batch mode and when the list is scrolled to its
                // top.
                if (ptrEnabled) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                return false;
            }
        });

        initScrollListener();

        mListView.setOnItemClickListener(this);

        // Must run after onekeyView and searchHintView are assigned.
        updateTexts();

        initBatchBottom(layout);

        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The ListView position counts header rows, so they are subtracted to get the adapter
        // index; a null entry ends the tap.
        final TodoNoticeEntry item = noticeAdapter.getItem(pos - mListView.getHeaderViewsCount());

        if (item == null) {
            return;
        }

        if (batchMode) {
            if (!item.isBatchable()) return;
            // At most 9 entries can be checked. A 10th check is refused with a toast, but
            // unchecking is still allowed.
            if (noticeAdapter.getCheckedCount() >= 9
                    && !item.checked) {
                Toast.makeText(mActivity, R.string.todo_notice_batch_toast_tips2, Toast.LENGTH_SHORT).show();
                return;
            }
            // Toggles the flag on the entry itself, then redraws the list and the checked-count
            // label.
            item.checked = !item.checked;
            noticeAdapter.notifyDataSetChanged();
            checkedNumView.setText(String.valueOf(noticeAdapter.getCheckedCount()));
            return;
        }

        // The entry is marked read locally before the request is sent, so the row updates at once.
        item.read = 1; // 点击后更新已读
        noticeAdapter.notifyDataSetChanged();
        // 标记已阅读
        viewModel.markRead(item.todosourceid);
        // 跳转
        if (!TextUtils.isEmpty(item.url)) {
            TodoNoticeOpenerHolder.getOpener().openItem(mActivity, item.openType, item.url, item.appid, item.title, item.content);
        }
        // 打开卡片（处理／详情）
        TodoNoticeUtils.traceOpenItem(item.todoType);
    }

    @Override
    public void onRefresh() {
        // Full reload with the progress view shown.
        loadData(true, true);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    private Observer<TodoNoticeItem> dataObserver = new Observer<TodoNoticeItem>() {
        @Override
        public void onChanged(@Nullable TodoNoticeItem item) {
            handleTodoList(item);
        }

        private void handleTodoList(@Nullable TodoNoticeItem item) {
            // Hides the progress view and ends the pull refresh on every update, including a null
            // one.
            progressView.setVisibility(View.GONE);
            ptrLayout.refreshComplete();

            if (item != null) {
                LinkedHashMap<String, TodoNoticeEntry> entries = item.entryMap;
                if (entries != null && !entries.isEmpty()) {
                    // The entries arrive as a LinkedHashMap, so the server's order is kept when
                    // they are appended.
                    noticeAdapter.appendItems(entries);
                }

                // The more flag sets Idle, which allows paging, or TheEnd, which stops it; the
                // empty view and quick actions are then recomputed from the new count.
                footer.setState(item.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
                updateEmptyView(noticeAdapter.getCount() <= 0);
                updateOnekeyVisibility();
                updateBatchVisibility();
            } else {
                // A null result leaves the footer Idle, so scrolling can try the page again.
                footer.setState(TodoNoticeItemFooter.State.Idle);
            }
        }
    };

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; it starts no loading.
        Logger.d("todo", "appId = " + appId + " isVisibleToUser = " + isVisibleToUser);
    }
}
