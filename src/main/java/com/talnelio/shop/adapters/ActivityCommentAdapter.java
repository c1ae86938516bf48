/*
 * Shows a scrollable list of activity comments, one row per entry, with the commenter's nickname,
 * comment text, time and avatar. A follow-up comment and a reply appear only when their text is
 * present. onCreateViewHolder inflates one row layout and keeps its child views in a ViewHolder,
 * and onBindViewHolder fills those views from the list entry at that position. The list is given
 * at construction and later replaced or extended page by page through addData, which rebinds every
 * row.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.models.ActivityCommentModel;
import com.talnelio.shop.models.ActivityModel;

import java.util.List;

public class ActivityCommentAdapter extends RecyclerView.Adapter<ActivityCommentAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Host activity, used to read the label strings for rows and to open the detail screen.
     */
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;

    /**
     * Backing rows. When this is null, getItemCount reports zero, so no row is bound.
     */
    private List<ActivityCommentModel> dataList;

    public ActivityCommentAdapter(final BaseFragmentActivity mainGroup,
                                  final Fragment fragment, final List<ActivityCommentModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById for each entry.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headSdv;
        private TextView nameTv;
        private TextView commentTv;
        private TextView dateTv;
        private RelativeLayout otherCommentRl;

        private RelativeLayout evalAddRl;
        private TextView evalAddDateTv;
        private TextView evalAddCommentTv;

        private TextView dispensersReplyTv;

        public ViewHolder(final View itemView) {
            super(itemView);
            headSdv = (SimpleDraweeView) itemView.findViewById(R.id.head_sdv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            commentTv = (TextView) itemView.findViewById(R.id.comment_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            otherCommentRl = (RelativeLayout) itemView.findViewById(R.id.other_comment_rl);

            evalAddRl = (RelativeLayout) itemView.findViewById(R.id.eval_add_rl);
            evalAddDateTv = (TextView) itemView.findViewById(R.id.eval_add_date_tv);
            evalAddCommentTv = (TextView) itemView.findViewById(R.id.eval_add_comment_tv);

            dispensersReplyTv = (TextView) itemView.findViewById(R.id.dispensers_reply_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_comment_list_item, parent, false);
        // A freshly inflated view carries no holder in its tag, so this normally creates a holder
        // and stores it on the view.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActivityCommentModel activityCommentModel = dataList.get(position);
        holder.nameTv.setText(activityCommentModel.getNickName());
        holder.commentTv.setText(activityCommentModel.getComment());
        holder.dateTv.setText(activityCommentModel.getCommentTime());

        // The follow-up block needs both its text and its time, and is hidden if either is empty.
        // The else branch matters because holders are reused: without it, a row that once showed a
        // follow-up would keep showing it for a comment that has none.
        if (!StringUtils.isEmpty(activityCommentModel.getAppend()) && !StringUtils.isEmpty(activityCommentModel.getAppendTime())) {
            // The time is followed by two spaces and then the localized eval_add label.
            holder.evalAddDateTv.setText(activityCommentModel.getAppendTime() + "  " + mainGroup.getString(R.string.eval_add));
            holder.evalAddCommentTv.setText(activityCommentModel.getAppend());
            holder.evalAddRl.setVisibility(View.VISIBLE);
        } else {
            holder.evalAddRl.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(activityCommentModel.getReply())) {
            holder.dispensersReplyTv.setVisibility(View.VISIBLE);
            // The reply appears after the dispensers_reply label and a colon, for example "label:
            // reply text".
            holder.dispensersReplyTv.setText(mainGroup.getString(R.string.dispensers_reply) + ": " + activityCommentModel.getReply());
        } else {
            holder.dispensersReplyTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(activityCommentModel.getHeadImgUrl())) {
            // Adds a query to the avatar URL that requests a 120-wide thumbnail with a 100k size
            // limit.
            holder.headSdv.setImageURI(Uri.parse(activityCommentModel.getHeadImgUrl()
                    + "?imageMogr/thumbnail/120x/size-limit/100k!"));
        } else {
            // A Uri-typed null clears the image, so a recycled row does not keep the previous
            // commenter's avatar. The cast selects the Uri overload of setImageURI.
            holder.headSdv.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold an ActivityModel, which is passed to a new detail
        // fragment.
        switch (v.getId()) {
            case R.id.activity_sdv:
                mainGroup.addFragment(new ActivityDetailFm(), (ActivityModel) v.getTag());
                break;
        }
    }

    /**
     * For page 1, the old list is emptied in place, so any other holder of that list sees it
     * empty, and then tempList itself becomes the backing list. For later pages, tempList is
     * appended to the current list, which must already be non-null.
     */
    public void addData(final int pageNum, final List<ActivityCommentModel> tempList) {
        if(pageNum == 1) {
            if(dataList != null) {
                dataList.clear();
            }
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        // Rebinds every row, because no changed range is tracked.
        notifyDataSetChanged();
    }
}
