package com.galvonex.todonoticenew.model;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.galvonex.todonoticenew.request.QuickApprovalGetRequest;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.request.TodoTransformLaterRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TodoNoticeViewModel extends AndroidViewModel {

    private String appId = "";
    @IntRange(from = -1, to = 3)
    private int todoType;
    /**
     * A failed load sets null, so observers must treat null as failure rather than as an empty
     * list.
     */
    private MutableLiveData<TodoNoticeItem> todoListLiveData = new MutableLiveData<>();

    public TodoNoticeViewModel(@NonNull Application application) {
        super(application);
    }

    public void openQuickApproval(String appid, String urlParam, final TodoNoticeCallback callback) {
        LightAppURLReq req = new LightAppURLReq(new Response.Callback<LightAppURLReq.TicketUrlResult>() {
            @Override
            protected void onError(NetworkException ex) {
                callback.onFail(ex.getErrorMessage());
            }

            @SuppressLint("CheckResult")
            @Override
            protected void onSuccess(LightAppURLReq.TicketUrlResult result) {
                // The URL is null when the ticket reply was not valid JSON and empty when it had
                // no "url" key; both cases are reported as failures.
                if (TextUtils.isEmpty(result.getUrl())) {
                    callback.onFail("get ticket url failed!");
                    return;
                }

                String qaUrl = result.getUrl();
                // the configured server is reached over plain http
                if (qaUrl.startsWith(UrlUtils.createApiUrl("").replaceFirst("^http:", "https:"))) {
                    qaUrl = qaUrl.replace("https://", "http://");
                }
                QuickApprovalGetRequest getRequest = new QuickApprovalGetRequest(qaUrl);
                // observeOn the main thread makes both consumers, and therefore the caller's
                // callback, run on the UI thread.
                NetManager.getInstance().rxRequest(getRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<Void>>() {
                            @Override
                            public void accept(Response<Void> response) throws Exception {
                                if (response.isSuccess()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(response.getError().getErrorMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callback.onFail(throwable.getMessage());
                            }
                        });

            }
        });
        // The mid sent is the current user's open_eid.
        req.setMid(Me.get().open_eid);
        req.setAppid(appid);
        req.setUrlParam(urlParam);
        NetManager.getInstance().enqueue(req);
    }

    public MutableLiveData<TodoNoticeItem> getTodoListLiveData() {
        return todoListLiveData;
    }

    public void loadTodoList(@Nullable String cursorId, int direction) {
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.Callback<TodoNoticeItem>() {
            @Override
            protected void onError(NetworkException ex) {
                // The toast is shown only for a non-empty message, but the LiveData is set to null
                // in every error case.
                if (ex != null && !TextUtils.isEmpty(ex.getErrorMessage())) {
                    Toast.makeText(getApplication(), ex.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                todoListLiveData.setValue(null);
            }

            @Override
            protected void onSuccess(TodoNoticeItem result) {
                todoListLiveData.setValue(result);
            }
        });
        request.appId = appId;
        request.todoType = todoType;
        // cursorId may be null, as the parameter annotation allows; direction is passed through
        // unchecked.
        request.todoSourceId = cursorId;
        request.direction = direction;
        NetManager.getInstance().enqueue(request);
    }

    public void completeTodo(String todoId, Response.Callback<Void> callback) {
        // Sets the same deal, read and delete flags as markDoneAndDelete, but reports the outcome
        // to the caller's callback.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(callback);
        request.todosourceid = todoId;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetManager.getInstance().enqueue(request);
    }

    public void postponeTodo(String todoId, Response.Callback<Void> callback) {
        TodoTransformLaterRequest request = new TodoTransformLaterRequest(callback);
        request.todosourceid = todoId;
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void markRead(String itemId) {
        // Both callback methods are empty, so the outcome of this request is discarded.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.Callback<Void>() {
            @Override
            protected void onError(NetworkException ex) {

            }

            @Override
            protected void onSuccess(Void result) {

            }
        });
        request.todosourceid = itemId;
        // Only the read flag is set; deal and delete keep whatever defaults the request class
        // gives them.
        request.read = 1;
        NetManager.getInstance().enqueue(request);
    }

    public void markDoneAndDelete(String itemId) {
        // Sends the same flags as completeTodo, with the outcome discarded.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.Callback<Void>() {
            @Override
            protected void onError(NetworkException ex) {

            }

            @Override
            protected void onSuccess(Void result) {

            }
        });
        request.todosourceid = itemId;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetManager.getInstance().enqueue(request);
    }
}
