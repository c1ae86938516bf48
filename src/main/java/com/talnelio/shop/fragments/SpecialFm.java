/*
 * Lists specials in a pull-to-refresh recycler. The whole list is loaded from the product API's
 * specialIndex call on open and again on every refresh, with no paging. A 200 reply with a
 * non-empty list replaces the adapter's data. Any other reply keeps the current list and shows the
 * server message, and network errors go to mainGroup.networkError.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.SpecialAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.SpecialListModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecialFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView superRv;
    private SpecialAdapter adapter;
    /**
     * Starts empty and is handed to the adapter in initView. Each successful load points this
     * field at the list from the server.
     */
    private List<SpecialListModel> dataList = new ArrayList<SpecialListModel>();

    @Override
    protected int initLayoutId() {
        return R.layout.special;
    }

    @Override
    protected void initView(View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.title_tv);
        setText(contentTv, getResources().getString(R.string.special));

        superRv = (SuperRecyclerView) view.findViewById(R.id.special_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));

        adapter = new SpecialAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        superRv.setRefreshListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the full load, so the list is replaced rather than extended.
        loadData();
    }

    /**
     * The progress dialog is shown before the request and cancelled in onNext, onError and
     * onCompleted, so it closes on every outcome.
     */
    private void loadData() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        // The call runs on the io scheduler, and results come back on the Android main thread,
        // where the recycler and toasts are touched.
        subscription = Network.getProductApi()
                .specialIndex(RequestUtil.getU(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<SpecialListModel>>>() {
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
                    public void onNext(BaseModel<List<SpecialListModel>> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null && baseModel.getData().size() > 0) {
                                // The adapter is set on the recycler again before it receives the
                                // new list through setData.
                                superRv.setAdapter(adapter);
                                dataList = baseModel.getData();
                                adapter.setData(dataList);
                            } else {
                                // Code 200 with no or an empty list still shows the server
                                // message.
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
