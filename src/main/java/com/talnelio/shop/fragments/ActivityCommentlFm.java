/*
 * Shows the paged comment list for one activity and lets the user post a comment or add to their
 * own existing one. The ActivityModel must arrive through setData(Object...) before setData() runs
 * loadData, which fetches page pageNum, hands it to the adapter and advances paging from the
 * server's pagination flag. While scanning loaded pages, the first comment whose uId matches the
 * stored access_token sets isComment and evalId, which switches the send key from sendComment to
 * addComment. After a successful post, the list reloads from page 1 and any ActivityDetailFm in
 * the fragment stack is told to bump its comment count. All requests share the inherited
 * subscription field.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ActivityCommentAdapter;
import com.talnelio.shop.models.ActivityCommentListModel;
import com.talnelio.shop.models.ActivityCommentModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 活动评论列表
 */
public class ActivityCommentlFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    /**
     * List view with pull-to-refresh and load-more. This fragment is registered as both its
     * refresh listener and its more listener.
     */
    private SuperRecyclerView superRv;
    private ActivityCommentAdapter adapter;
    /**
     * Passed to the adapter when it is built. loadData then reassigns it to each fetched page's
     * list, so the own-comment scan only looks at the latest page.
     */
    private List<ActivityCommentModel> dataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It only advances when the server reports more pages.
     */
    private int pageNum = 1;
    /**
     * Gates onMoreAsked. It is cleared when a response has no pagination or hasMore is false.
     */
    private boolean isHasMore = true;
    private ActivityModel activityModel;
    private EditText commentEt;
    /**
     * True once the user's own comment is known, either from the scan in loadData or after
     * addComment succeeds. It routes the send key to addComment instead of sendComment.
     */
    private boolean isComment;
    /**
     * Id of the user's own comment, which addComment extends. While it is empty, addComment does
     * nothing and shows no message.
     */
    private String evalId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.comment));
        superRv = (SuperRecyclerView) view.findViewById(R.id.integral_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The adapter receives this fragment and the initial dataList instance.
        adapter = new ActivityCommentAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
        commentEt = (EditText) view.findViewById(R.id.comment_et);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
        // The listener returns true for every editor action, so non-send actions are also consumed
        // and do nothing.
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts anything. Example: isComment false runs
                // sendComment; true runs addComment.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isComment) {
                        addComment();
                    } else {
                        sendComment();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void setData() {
        // The dialog opened here is closed by loadData's callbacks.
        showProgressDialog(getString(R.string.loading));
        loadData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // objects[0] must be an ActivityModel. loadData calls activityModel.getaId(), so this must
        // be set before the data load starts.
        activityModel = (ActivityModel) objects[0];
    }

    @Override
    public void onRefresh() {
        isHasMore = true;
        pageNum = 1;
        refreshData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The more-progress indicator is hidden immediately. When isHasMore is false, the request
        // is simply ignored.
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    /**
     * Resets paging and reloads from page 1. The post callbacks call this after a successful
     * submit.
     */
    public void refreshData() {
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    private void loadData() {
        unsubscribe();
        // The page number goes to the request as a string. Example: pageNum 2 is sent as "2".
        subscription = Network.getActivityApi().commentList(RequestUtil.getActivityComment(mainGroup, activityModel.getaId(), "" + pageNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ActivityCommentListModel>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<ActivityCommentListModel> response) {
                        cancelProgressDialog();
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                // On the first page the adapter is set on the list again before
                                // the new data is added.
                                if (pageNum == 1) {
                                    superRv.setAdapter(adapter);
                                }
                                dataList = response.getData().getList();
                                // The adapter is given the page number that was just loaded,
                                // because pageNum is only advanced below.
                                adapter.addData(pageNum, dataList);
                                // A missing pagination object counts as the last page. Example:
                                // page 1 with hasMore true sets pageNum to 2, so the next
                                // onMoreAsked requests page 2.
                                if (response.getData().getPagination() == null || !response.getData().getPagination().isHasMore()) {
                                    isHasMore = false;
                                } else {
                                    isHasMore = true;
                                    pageNum = pageNum + 1;
                                }
                                // The scan runs only while no own comment is known. Entries with
                                // an empty uId are skipped, and only the first match is kept.
                                if (!isComment && StringUtils.isEmpty(evalId)) {
                                    if (dataList != null && dataList.size() > 0) {
                                        // Find the current user's own comment so further input is appended to it
                                        for (ActivityCommentModel acm : dataList) {
                                            if (!StringUtils.isEmpty(acm.getuId()) && acm.getuId().equals(PreferencesUtils.getString(mainGroup, "access_token", ""))) {
                                                isComment = true;
                                                evalId = acm.getId();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // On a non-200 code the server message is shown and paging state stays
                            // unchanged.
                            ToastUtils.showToast(mainGroup, response.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加评论
     */
    private void sendComment() {
        // Posts a new top-level comment. An empty input only shows a prompt and sends nothing.
        String msg = commentEt.getText().toString();
        if (StringUtils.isEmpty(msg)) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_input_eval));
        } else {
            showProgressDialog(getString(R.string.loading));
            unsubscribe();
            // The request carries the activity id, the typed text and an empty final argument.
            subscription = Network.getActivityApi().comment(RequestUtil.evalActivityComment(mainGroup, activityModel.getaId(), msg, ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel>() {
                        @Override
                        public void onCompleted() {
                            cancelProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelProgressDialog();
                            mainGroup.networkError(e);
                        }

                        @Override
                        public void onNext(BaseModel response) {
                            cancelProgressDialog();
                            if (response.getCode() == 200) {
                                ToastUtils.showToast(mainGroup, getString(R.string.eval_success));
                                // Reloading from page 1 lets the scan in loadData find the new
                                // comment and switch later sends to addComment.
                                refreshData();
                                commentEt.setText("");
                                // The detail fragment is looked up in the app's fragment stack. It
                                // is null when that screen is not open, so the count update is
                                // skipped.
                                ActivityDetailFm activityDetailFm = (ActivityDetailFm) AppFragmentManager.getAppManager().getStrackFragment(ActivityDetailFm.class);
                                if (activityDetailFm != null) {
                                    activityDetailFm.addEval();
                                }
                            } else {
                                ToastUtils.showToast(mainGroup, response.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 添加评论
     */
    private void addComment() {
        // Appends text to the user's existing comment identified by evalId.
        String msg = commentEt.getText().toString();
        if (StringUtils.isEmpty(msg)) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_input_eval));
        } else {
            // Without evalId no request is made, even though the input is non-empty.
            if (!StringUtils.isEmpty(evalId)) {
                showProgressDialog(getString(R.string.loading));
                unsubscribe();
                subscription = Network.getActivityApi().addcomment(RequestUtil.addActivityComment(mainGroup, evalId, msg, ""))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseModel>() {
                            @Override
                            public void onCompleted() {
                                cancelProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                cancelProgressDialog();
                                mainGroup.networkError(e);
                            }

                            @Override
                            public void onNext(BaseModel response) {
                                cancelProgressDialog();
                                if (response.getCode() == 200) {
                                    ToastUtils.showToast(mainGroup, getString(R.string.eval_success));
                                    // Kept true so the next send also goes through addComment.
                                    isComment = true;
                                    refreshData();
                                    commentEt.setText("");
                                    ActivityDetailFm activityDetailFm = (ActivityDetailFm) AppFragmentManager.getAppManager().getStrackFragment(ActivityDetailFm.class);
                                    if (activityDetailFm != null) {
                                        activityDetailFm.addEval();
                                    }
                                } else {
                                    ToastUtils.showToast(mainGroup, response.getMessage());
                                }
                            }
                        });
            }
        }
    }
}
