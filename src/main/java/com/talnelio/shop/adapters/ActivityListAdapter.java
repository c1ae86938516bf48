/*
 * Lists activities as image cards with optional title lines, and lets a row be removed after a
 * confirmation dialog. Binding stores each row's position in the tags of its image and its delete
 * button. Clicking the image opens the detail screen for that entry. A delete-button click or a
 * long press on the image records the position and model, then shows the dialog. Confirming passes
 * the recorded model's id to the hosting favorites fragment, which does the removal; this
 * adapter's own list is left unchanged.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivityFavoriteListFm;
import com.talnelio.shop.models.ActivityModel;

import java.util.List;

public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;

    private List<ActivityModel> dataList;

    /**
     * When true, every bound row shows its delete button. It changes only through setIsEdit.
     */
    private boolean isEdit;

    /**
     * Row chosen for deletion, where -1 means none. onClick and onLongClick set it together with
     * selectModel before showing the dialog, and the positive callback reads it.
     */
    private int selectPosition = -1;
    private ActivityModel selectModel;
    /**
     * Configured once in the constructor and shown for every delete confirmation.
     */
    private MaterialDialog.Builder dialog;

    public ActivityListAdapter(final BaseFragmentActivity mainGroup,
                               final Fragment fragment, final List<ActivityModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;

        dialog = new MaterialDialog.Builder(mainGroup)
                .title(R.string.title_tip).content(R.string.delete_confirm)
                .negativeText(R.string.cancel).positiveText(R.string.submit)
                .positiveColorRes(R.color.dark_gray).negativeColorRes(R.color.dark_gray)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // Inside these callbacks, dialog refers to the MaterialDialog parameter,
                        // which hides the builder field of the same name.
                        dialog.dismiss();
                        // Deletion happens only when a row was recorded and the host fragment is
                        // the favorites list. Under any other host, confirming only resets the
                        // selection.
                        if (selectPosition > -1) {
                            if (selectModel != null
                                    && fragment instanceof ActivityFavoriteListFm) {
                                ((ActivityFavoriteListFm) fragment).delFavorite(selectModel.getaId());
                            }
                        }
                        // Reset after confirming, so a later confirm without a new selection does
                        // nothing. Cancelling leaves it set, but every path that shows the dialog
                        // overwrites it first.
                        selectPosition = -1;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView activitySdv;
        private TextView activitySubTitle;
        private TextView activityTitle;
        private TextView deleteTv;
        private View activitySubTitleRl;

        public ViewHolder(final View itemView) {
            super(itemView);
            activitySdv = (SimpleDraweeView) itemView.findViewById(R.id.activity_sdv);
            activitySubTitle = (TextView) itemView.findViewById(R.id.activity_sub_title);
            activityTitle = (TextView) itemView.findViewById(R.id.activity_title);
            deleteTv = (TextView) itemView.findViewById(R.id.delete_tv);
            activitySubTitleRl = itemView.findViewById(R.id.activity_sub_title_rl);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActivityModel activityModel = dataList.get(position);
        // Only the exact string "0" hides the title lines; null or any other value shows them.
        // Both branches set visibility because rows are recycled.
        if ("0".equals(activityModel.getIsAppShowListText())) {
            holder.activitySubTitleRl.setVisibility(View.GONE);
            holder.activityTitle.setVisibility(View.GONE);
        } else {
            holder.activitySubTitleRl.setVisibility(View.VISIBLE);
            holder.activityTitle.setVisibility(View.VISIBLE);
        }
        holder.activitySubTitle.setText(activityModel.getSubTitle());
        holder.activityTitle.setText(activityModel.getTitle());

        if (!StringUtils.isEmpty(activityModel.getListImgUrl())) {
            // Adds a query to the URL that requests a 1000-wide image with a 200k size limit.
            holder.activitySdv.setImageURI(Uri.parse(activityModel.getListImgUrl()
                    +"?imageMogr/thumbnail/1000x/size-limit/200k!"));
        } else {
            holder.activitySdv.setImageURI((Uri) null);
        }

        // The tags hold the adapter position as an Integer, which the click handlers unbox to
        // index dataList. They are reset on every bind, so a recycled row points at its current
        // entry.
        holder.deleteTv.setTag(position);
        holder.deleteTv.setOnClickListener(this);

        holder.activitySdv.setTag(position);
        holder.activitySdv.setOnClickListener(this);
        holder.activitySdv.setOnLongClickListener(this);

        // Set on every bind, so toggling isEdit followed by a full rebind updates all rows.
        if (isEdit) {
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sdv:
                // The tag is the position saved at bind time, and the model at that index goes to
                // the detail fragment.
                mainGroup.addFragment(new ActivityDetailFm(), dataList.get((int) v.getTag()));
                break;
            case R.id.delete_tv:
                // The position and its model are both recorded, because the dialog callback reads
                // them later.
                selectPosition = (int) v.getTag();
                selectModel = dataList.get(selectPosition);
                dialog.show();
                break;
        }
    }

    public void setIsEdit(final boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (v.getId()) {
            case R.id.activity_sdv:
                selectPosition = (int) v.getTag();
                selectModel = dataList.get(selectPosition);
                dialog.show();
                break;
        }
        // Returning true consumes the long press, so releasing it does not also fire the click
        // that opens the detail screen. This also applies to view ids that the switch does not
        // handle.
        return true;
    }

    /**
     * For page 1, the old list is emptied in place and then replaced by tempList itself. For later
     * pages, tempList is appended, so the current list must be non-null.
     */
    public void addData(final int pageNum, final List<ActivityModel> tempList) {
        if(pageNum == 1) {
            if(dataList != null) {
                dataList.clear();
            }
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
