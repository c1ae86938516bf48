/*
 * Shows user attributes as a checkable list in which a tap moves one selection from row to row.
 * The selected row is not looked up on tap; it is the last row that binding found selected, kept
 * in lastSelPosition, and the tap handler toggles both that row and the tapped one.
 * getSelectedUserAttribute scans the models for the first selected entry. addData replaces or
 * extends the list and resets the recorded row on page 1.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.models.UserAttributeModel;

import java.util.List;

// 配项是单选
public class UserAttributeAdapter extends RecyclerView.Adapter<UserAttributeAdapter.ViewHolder> implements
        View.OnClickListener {

    private BaseFragmentActivity   mainGroup;
    private Fragment               fragment;
    private List<UserAttributeModel> dataList;
    /**
     * -1 means no selected row has been bound yet; otherwise it holds the position of the selected
     * row bound most recently.
     */
    private int lastSelPosition = -1;

    public UserAttributeAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<UserAttributeModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_mult_list_item, parent, false);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserAttributeModel userAttributeModel = dataList.get(position);
        holder.attributeNameTv.setText(userAttributeModel.getUaName());
        if (userAttributeModel.isSelect()) {
            holder.attributeCb.setChecked(true);
            // Recorded here so onClick knows which row to switch off when another is tapped.
            lastSelPosition = position;
        } else {
            holder.attributeCb.setChecked(false);
        }

        // The tag is the position as bound, which onClick reads back.
        holder.itemRl.setTag(position);
        holder.itemRl.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.item_rl:
                // With row 0 recorded and row 2 tapped, row 2 is toggled on, row 0 toggled off,
                // both redrawn and 2 recorded; with nothing recorded only the tapped row is
                // toggled. Tapping the recorded row toggles it twice, so it stays selected.
                int position = (int) v.getTag();
                dataList.get(position).setSelect(!dataList.get(position).isSelect());
                if (lastSelPosition > -1) {
                    
                    dataList.get(lastSelPosition).setSelect(!dataList.get(lastSelPosition).isSelect());
                    notifyItemChanged(lastSelPosition);
                    lastSelPosition = position;
                    notifyItemChanged(lastSelPosition);
                } else {
                    lastSelPosition = position;
                    notifyItemChanged(lastSelPosition);
                }
                
                break;

            default:
                break;
        }

    }

    /**
     * Page 1 replaces the list and forgets the selected row, which binding the new rows records
     * again; later pages append to it in place.
     */
    public void addData(int pageNum, List<UserAttributeModel> tempList) {
        if (pageNum == 1) {
            dataList = tempList;
            lastSelPosition = -1;
        } else {
            dataList.addAll(tempList);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first selected model in list order, or null when the list is null, empty or has
     * no selection.
     */
    public UserAttributeModel getSelectedUserAttribute() {
        UserAttributeModel userAttributeModel = null;
        if (dataList != null && dataList.size() > 0) {
            for (UserAttributeModel uam : dataList) {
                if (uam.isSelect()) {
                    userAttributeModel = uam;
                    break;
                }
            }
        }

        return userAttributeModel;
    }

    /**
     * Same row views as the multi-select list, which inflates the same layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout   itemRl;
        private TextView attributeNameTv;
        private CheckBox attributeCb;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            attributeNameTv = (TextView) itemView.findViewById(R.id.attribute_name_tv);
            attributeCb = (CheckBox) itemView.findViewById(R.id.attribute_cb);
            
        }

    }

}
