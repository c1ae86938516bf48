/*
 * Shows one category of messages as a paged list with pull-to-refresh and load-more. loadData
 * requests the current pageNum for the current category. On success it hands that page to the
 * adapter with its page number, then advances pageNum only if the server reports more pages.
 * isHasMore gates later load-more calls, and onRefresh resets both fields and reloads page one.
 * List loads and deletes share one subscription field, so starting either cancels any request
 * still pending, and onPause cancels it too.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.MessageAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.MessageListModel;
import com.talnelio.shop.models.MessageModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, ScrollableHelper.ScrollableContainer {
    private MessageAdapter adapter;
    private SuperRecyclerView superRv;
    /**
     * Starts as the list given to the adapter's constructor. Each successful reply reassigns it to
     * that page's list, which is then passed to addData.
     */
    private List<MessageModel> dataList = new ArrayList<MessageModel>();
    /**
     * Next page to request, starting at 1. It moves up only after a page that the server says is
     * followed by more.
     */
    private int pageNum = 1;
    /**
     * Turns false once a reply lacks pagination or reports no more pages. onMoreAsked then does
     * nothing until onRefresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Category id sent with each list request and passed to the adapter. MessageFm creates pages
     * with "1" and "2".
     */
    private String category;

    /**
     * The category is set on the field, not in arguments. It survives recreation only through the
     * "categoryId" entry saved in onSaveInstanceState, read back in onCreate before the view and
     * its adapter are built.
     */
    public static MessageListFm newInstance(String category) {
        MessageListFm fragment = new MessageListFm();
        fragment.category = category;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            category = savedInstanceState.getString("categoryId");
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.message_list;
    }

    @Override
    protected void initView(View view) {
        superRv = (SuperRecyclerView) view.findViewById(R.id.message_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The adapter takes the category known at this point, so newInstance or onCreate must
        // already have set it.
        adapter = new MessageAdapter(mainGroup, this, dataList, category);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum to 1 makes the reply reattach the adapter and hand page 1 to addData.
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The more-progress indicator is hidden at once, whether or not another page is requested.
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    @Override
    public View getScrollableView() {
        return superRv.getRecyclerView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restoring from saved state reloads page one with the saved category. loadData cancels
        // any request still pending first.
        if (null != savedInstanceState) {
            category = savedInstanceState.getString("categoryId");
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryId", category);
    }

    private void loadData() {
        // The request uses the current pageNum and category, so both must be set before calling.
        // A request still pending is dropped, so its reply can't land with this pageNum.
        unsubscribe();
        subscription = Network.getUserApi().messageList(RequestUtil.getMessageList(mainGroup, category, "" + pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<MessageListModel>>() {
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
                    public void onNext(BaseModel<MessageListModel> baseModel) {
                        if (200 == baseModel.getCode()) {
                            if (null != baseModel.getData()) {
                                // Page 1 comes from the first load, a refresh or a restore. The
                                // adapter is set on the view again before addData receives page 1.
                                if (1 == pageNum) {
                                    superRv.setAdapter(adapter);
                                }
                                dataList = baseModel.getData().getList();
                                adapter.addData(pageNum, dataList);
                                // A null pagination counts as no more pages. Example: page 1
                                // reports hasMore, so pageNum becomes 2 and the next onMoreAsked
                                // requests page 2. If page 2 reports no more, pageNum stays 2 and
                                // isHasMore turns false.
                                if (null != baseModel.getData().getPagination() && baseModel.getData().getPagination().isHasMore()) {
                                    isHasMore = true;
                                    pageNum++;
                                } else {
                                    isHasMore = false;
                                }
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends a delete request for the message's id while showing a progress dialog; a null model
     * does nothing. onNext only closes the dialog and does not read the reply code. Because the
     * shared subscription is replaced, a list load still pending is cancelled.
     */
    public void delete(MessageModel messageModel) {
        if (null != messageModel) {
            showProgressDialog(getString(R.string.loading));
            unsubscribe();
            subscription = Network.getUserApi().messageDelete(RequestUtil.getMessageDelete(mainGroup, messageModel.getMsgId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        public void onNext(BaseModel baseModel) {
                            cancelProgressDialog();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending list or delete requests are cancelled on pause, so no reply reaches the view
        // afterwards. This class does not restart them on resume.
        unsubscribe();
    }
}
