/*
 * Shows a row of share-target icons and passes the tapped target to the host fragment. Each bind
 * picks an icon resource from the model's name and stores it in the model. A tap hands that model
 * to the fragment, which must be a ShareFm.
 */
package com.talnelio.shop.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ShareFm;
import com.talnelio.shop.models.ShareModel;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity mainGroup;
    private BaseFragment fragment;
    private List<ShareModel> dataList;

    public ShareAdapter(BaseFragmentActivity mainGroup, BaseFragment fragment, List<ShareModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_item,parent,false);
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareModel model = dataList.get(position);
        // Known names get a fixed icon written into the model, and any other name keeps whatever
        // resource id the model already carries. The equals calls are made on the literals, so a
        // null name falls through without an exception.
        if ("WECHAT".equals(model.getName())){
            model.setResourceId(R.mipmap.share_wechat_icon);
        }else if ("WECHATMONENTS".equals(model.getName())){
            model.setResourceId(R.mipmap.share_wechat_m_icon);
        }else if ("SINA".equals(model.getName())){
            model.setResourceId(R.mipmap.share_sina_icon);
        }else if ("COPYLINK".equals(model.getName())){
            model.setResourceId(R.mipmap.share_wxf_icon);
        }

        holder.iconIv.setImageResource(model.getResourceId());
        // The model is stored on the icon view's tag so onClick can send it to ShareFm.share.
        holder.iconIv.setTag(model);
        holder.iconIv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<ShareModel> listData) {
        // Replaces the list outright and redraws; a null list shows no icons.
        this.dataList = listData;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast throws ClassCastException if the fragment given to the constructor is not a
            // ShareFm.
            case R.id.icon_iv:
                ((ShareFm)fragment).share((ShareModel)v.getTag());
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iconIv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView)itemView.findViewById(R.id.icon_iv);

        }
    }
}
