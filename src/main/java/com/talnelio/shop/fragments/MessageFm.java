/*
 * Shows the user's messages in two tabs whose titles carry unread counts from the server. setData
 * starts a single unread-count request. Only a reply with code 200 and non-null data creates the
 * two MessageListFm pages (categories "1" and "2") and attaches the adapter, so the indicator and
 * pager stay empty until then. The nested adapter reads the outer fragment's fragmentList and
 * unReadCountList fields, so both are filled before the pager asks for any page or title.
 */
package com.talnelio.shop.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.MessageCountModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:消息列表
 */
public class MessageFm extends BaseFragment implements View.OnClickListener{
	private TabPageIndicator indicator;
	private ViewPager pager;
	private MessageAdapter adapter;
    /**
     * Pages in tab order: index 0 is category "1" and index 1 is category "2". Only
     * loadDataSuccess fills it, and getItem indexes it directly.
     */
    private final List<MessageListFm> fragmentList = new ArrayList<>();
    /**
     * Unread counts read by position: entry 0 labels the first tab and entry 1 the second. Stays
     * null until a successful reply.
     */
    private List<MessageCountModel> unReadCountList;

    @Override
	protected int initLayoutId() {
		return R.layout.message;
	}

    @Override
    protected void initView(View view) {
		setText((TextView) view.findViewById(R.id.title_tv), getString(R.string.my_message));
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator_tpi);
		pager = (ViewPager) view.findViewById(R.id.pager_vp);
		// The adapter is built here but attached to the pager only in loadDataSuccess(), so no
		// tabs show until the unread counts load. The pages are this fragment's children, so they
		// leave with it.
		adapter = new MessageAdapter(getChildFragmentManager());
	}

    @Override
    protected void initEvent(View view) {
		view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
	}

    @Override
    protected void setData() {
		loadData();
	}

	@Override
	public void onClick(View v) {
		
	}

    private void loadData() {
        // cancelProgressDialog runs in all three callbacks. The dialog closes whether the request
        // succeeds, returns another code or fails.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getUserApi().unReadCount(RequestUtil.getU(mainGroup))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<MessageCountModel>>>() {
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
                    public void onNext(BaseModel<List<MessageCountModel>> baseModel) {
                        cancelProgressDialog();
                        // A non-200 code shows the server's message as a toast. A 200 reply with
                        // null data leaves the screen empty and shows no message.
                        if (200 == baseModel.getCode()) {
                            if (null != baseModel.getData()) {
                                unReadCountList = baseModel.getData();
                                loadDataSuccess();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    private void loadDataSuccess(){
        fragmentList.add(MessageListFm.newInstance("1"));
        fragmentList.add(MessageListFm.newInstance("2"));
        // Attaching here, after unReadCountList is set, means the first getPageTitle call already
        // sees the counts.
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    class MessageAdapter extends CustomFragmentStatePagerAdapter {
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public MessageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
            return fragmentList.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
            // The label gets the count in parentheses only when the list has an entry at that
            // index. For example, a first entry with count 3 gives the custom-message label
            // followed by "(3)". A null or too-short list gives the bare label. Any position other
            // than 0 uses the system-message label.
            return position == 0 ? getString(R.string.custom_message) + (null != unReadCountList && unReadCountList.size() > 0 ? "(" + unReadCountList.get(0).getCount() + ")" : "") : getString(R.string.system_message) + (null != unReadCountList && unReadCountList.size() > 1 ? "(" + unReadCountList.get(1).getCount() + ")" : "");
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
