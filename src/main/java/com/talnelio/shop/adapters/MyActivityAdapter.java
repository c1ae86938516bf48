/*
 * Shows a list of ActivityModel rows with title, subtitle and an optional thumbnail. The row's
 * model is kept as the tag of its clickable area. A tap hands that model to the hosting activity's
 * addFragment together with a new ActivityDetailFm. addData replaces the list for page 1 and
 * appends for later pages, then redraws every row.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.models.ActivityModel;

import java.util.List;

public class MyActivityAdapter extends RecyclerView.Adapter<MyActivityAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private BaseFragment fragment;
    private List<ActivityModel> dataList;

    public MyActivityAdapter(BaseFragmentActivity mainGroup, BaseFragment fragment, List<ActivityModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_activity_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder== null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActivityModel activityModel=dataList.get(position);
        // The subtitle is written into the line_activity_tv view.
        holder.lineActivityTv.setText(activityModel.getSubTitle());
        holder.activityTitleTv.setText(activityModel.getTitle());
        // The appended query asks the image host for a resized thumbnail (500 wide, size limit
        // 100k) instead of the full image.
        if(!StringUtils.isEmpty(activityModel.getListImgUrl())) {
            holder.activitySdv.setImageURI(Uri.parse(activityModel.getListImgUrl() + "?imageMogr/thumbnail/500x/size-limit/100k!"));
        }else{
            // Clearing with a null Uri stops a recycled row from keeping the previous activity's
            // picture; the cast selects the Uri overload of setImageURI.
            holder.activitySdv.setImageURI((Uri) null);
        }
        // Tagging the model itself, not an index, lets onClick open the right activity without a
        // lookup in dataList.
        holder.itemRl.setTag(activityModel);
        holder.itemRl.setOnClickListener(this);
        // Only the exact value "0" hides the text block; null or any other value shows it. Both
        // branches set visibility so a recycled row never keeps the previous row's state.
        if("0".equals(activityModel.getIsAppShowListText())){
            holder.showTextRl.setVisibility(View.GONE);
        }else{
            holder.showTextRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList==null?0:dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView activitySdv;
        private TextView activitySubTitleTv;
        private TextView activityTitleTv;
        private TextView activityStateTv;
        private RelativeLayout itemRl;
        private TextView lineActivityTv;
        private RelativeLayout showTextRl;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl=(RelativeLayout)itemView.findViewById(R.id.item_rl);
            showTextRl=(RelativeLayout)itemView.findViewById(R.id.show_text_rl);
            activitySdv =(SimpleDraweeView) itemView.findViewById(R.id.activity_sdv);
            activityStateTv=(TextView)itemView.findViewById(R.id.activity_state_tv);
            activitySubTitleTv=(TextView)itemView.findViewById(R.id.activity_sub_title_tv);
            activityTitleTv=(TextView)itemView.findViewById(R.id.activity_title_tv);
            lineActivityTv=(TextView)itemView.findViewById(R.id.line_activity_tv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_rl:
                // The model taken from the tag is passed to addFragment along with the new
                // ActivityDetailFm.
                mainGroup.addFragment(new ActivityDetailFm(),(ActivityModel) v.getTag());
                break;
        }
    }

    /**
     * Page 1 replaces the list reference; other pages append to the current list, which must then
     * be non-null.
     */
    public void addData(int pageNum, List<ActivityModel> tempList) {
        if(pageNum==1){
            dataList=tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
