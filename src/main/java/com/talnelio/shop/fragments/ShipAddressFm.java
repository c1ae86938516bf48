/*
 * Shows the user's shipping addresses in a pull-to-refresh list and handles the address actions:
 * set default, delete after a confirm dialog, and edit or pick. The adapter is built with this
 * fragment, and these actions are public methods. All requests share the base subscription field
 * and progress dialog, and change the adapter only on code 200. If "PreOrderFm" is passed as the
 * first argument, goEdit returns the tapped address to the PreOrderFm on the stack and closes the
 * list instead of opening the editor. ShipAddressEditFm calls refreshData() after a successful
 * save.
 */
package com.talnelio.shop.fragments;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ShipAddressListAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShipAddressFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView superRv;
    private ShipAddressListAdapter adapter;
    /**
     * This list starts empty and is handed to the adapter in initView. On each successful load the
     * field is pointed at the list from the server.
     */
    private List<ShipAddressModel> dataList = new ArrayList<ShipAddressModel>();

    /**
     * Taken from the first setData argument with toString(). The value "PreOrderFm" switches
     * goEdit into picking mode.
     */
    private String fromType;

    /**
     * Passed to adapter.addData with each loaded list. refreshData puts it back to 1 before
     * reloading.
     */
    private int pageNum = 1;
    private boolean isHasMore = true;

    @Override
    protected int initLayoutId() {
        return R.layout.ship_address;
    }

    @Override
    protected void initView(View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.title_tv);
        setText(contentTv, getResources().getString(R.string.ship_address));

        superRv = (SuperRecyclerView) view.findViewById(R.id.ship_address_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));

        adapter = new ShipAddressListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        superRv.setRefreshListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Both null and empty argument arrays are tolerated here, so the list can open with no
        // caller context and fromType stays null.
        if (objects != null && objects.length > 0) {
            this.fromType = objects[0].toString();
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Also called from ShipAddressEditFm after a save. Paging state is reset before the reload so
     * the adapter gets page 1.
     */
    public void refreshData() {
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    public void goAddShipAddress() {
        mainGroup.addFragment(new ShipAddressAddFm());
    }

    /**
     * Requests the whole address list using only the user parameters from RequestUtil.getU. The
     * page number is never sent to the server and goes only to the adapter.
     */
    private void loadData() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi()
                .getShipAddressList(RequestUtil.getU(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ShipAddressModel>>>() {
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
                    public void onNext(BaseModel<List<ShipAddressModel>> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            // A 200 reply with null data leaves the current list untouched.
                            // Otherwise the adapter is set on the recycler again, and the new list
                            // reaches the adapter together with pageNum.
                            if (baseModel.getData() != null) {
                                superRv.setAdapter(adapter);
                                dataList = baseModel.getData();
                                adapter.addData(pageNum, dataList);
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * 设置默认地址
     */
    public void setDefaultShipAddress(final int position, String saId) {
        // Only saId goes to the server. position is captured so that, after a 200 reply, the
        // adapter marks that row as default without a reload.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi()
                .setDefaultShipAddress(RequestUtil.setDefaultShipAddress(mainGroup, saId))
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
                    public void onNext(BaseModel baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            adapter.setDefaultShipAddress(position);
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Nothing is deleted until the user confirms. The positive button dismisses the dialog and
     * passes the same position and saId to delShipAddress, and the negative button only dismisses
     * it.
     */
    public void preDelShipAddress(final int position, final String saId) {
        new MaterialDialog.Builder(mainGroup)
                .title(R.string.title_tip)
                .content(R.string.is_del)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit)
                .positiveColorRes(R.color.dark_gray)
                .negativeColorRes(R.color.dark_gray)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        delShipAddress(position, saId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * 删除地址
     */
    public void delShipAddress(final int position, String saId) {
        // After a 200 reply the adapter drops the row at the position captured when the dialog was
        // opened. The list is not reloaded, so that index must still point at the same address.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi()
                .delShipAddress(RequestUtil.setDefaultShipAddress(mainGroup, saId))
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
                    public void onNext(BaseModel baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            adapter.delShipAddress(position);
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    public void goEdit(ShipAddressModel shipAddressModel) {
        // In picking mode the tapped address goes to PreOrderFm.resultShipAddress and this list
        // pops, returning to the order screen. In any other mode, including a null fromType, the
        // address opens in ShipAddressEditFm.
        if (!StringUtils.isEmpty(fromType) && "PreOrderFm".equals(fromType)) {
            PreOrderFm preOrderFm = (PreOrderFm)AppFragmentManager.getAppManager()
                    .getStrackFragment(PreOrderFm.class);
            preOrderFm.resultShipAddress(shipAddressModel);
            this.getFragmentManager().popBackStackImmediate();
        } else {
            mainGroup.addFragment(new ShipAddressEditFm(), shipAddressModel);
        }
    }

    /**
     * Always opens the editor, whatever fromType is, so an address can still be edited while the
     * list is in picking mode.
     */
    public void goEditF(ShipAddressModel shipAddressModel) {
        mainGroup.addFragment(new ShipAddressEditFm(), shipAddressModel);
    }
}
