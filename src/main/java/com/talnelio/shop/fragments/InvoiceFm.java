/*
 * Lets the user pick a personal invoice, a company invoice or no invoice for the order item at the
 * stored position. It returns the pick to the PreOrderFm on the fragment stack and then closes
 * itself. Personal and company need a non-empty title and send types "1" and "2"; no invoice sends
 * an empty title and type "0".
 */
package com.talnelio.shop.fragments;

import android.view.View;
import android.widget.EditText;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;

public class InvoiceFm extends BaseFragment implements View.OnClickListener {

    private EditText invoiceTitleEt;
    /**
     * Index passed as objects[0]; the (int) cast unboxes an Integer, so a null or non-Integer
     * argument throws.
     */
    private int positon;

    @Override
    protected int initLayoutId() {
        return R.layout.invoice;
    }

    @Override
    protected void initView(View v) {
        invoiceTitleEt = (EditText) v.findViewById(R.id.invoice_title_et);
    }

    @Override
    protected void initEvent(View v) {
        v.findViewById(R.id.personal_invoice_bt).setOnClickListener(this);
        v.findViewById(R.id.company_invoice_bt).setOnClickListener(this);
        v.findViewById(R.id.un_need_invoice_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        positon = (int) objects[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_invoice_bt:
                resultInvoice("1");
                break;
            case R.id.company_invoice_bt:
                resultInvoice("2");
                break;
            case R.id.un_need_invoice_bt:
                resultInvoice();
                break;
        }
    }

    /**
     * An empty title only shows a toast and keeps the screen open. If no PreOrderFm is on the
     * stack, nothing is sent and the screen also stays open. Otherwise the result is delivered
     * before the immediate pop.
     */
    private void resultInvoice(String invoiceType) {
        String invoiceTitle = invoiceTitleEt.getText().toString();
        if (StringUtils.isEmpty(invoiceTitle)) {
            ToastUtils.showToast(mainGroup, getString(R.string.input_invoice_title));
        } else {
            PreOrderFm preOrderFm = (PreOrderFm) AppFragmentManager.getAppManager().getStrackFragment(PreOrderFm.class);
            if (preOrderFm != null) {
                preOrderFm.reslutInvoice(positon, invoiceTitle, invoiceType);
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    private void resultInvoice() {
        PreOrderFm preOrderFm = (PreOrderFm) AppFragmentManager.getAppManager().getStrackFragment(PreOrderFm.class);
        if (preOrderFm != null) {
            preOrderFm.reslutInvoice(positon, "", "0");
            getFragmentManager().popBackStackImmediate();
        }
    }
}
