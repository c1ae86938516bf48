/*
 * Shows a list of MessageModel rows (title, message text, input time) and lets the user delete one
 * after a confirmation dialog. A long press on a row records its position and model in
 * lastSelectedPosition and lastSelectedModel and shows the dialog. Confirming calls delete, which
 * passes the model to MessageListFm, removes the row and clears both fields. addData either
 * replaces the list for the first page or appends later pages.
 */
package com.talnelio.shop.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.MessageListFm;
import com.talnelio.shop.models.MessageModel;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener{

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<MessageModel> dataList;
    private MaterialDialog dialog;
    /**
     * -1 means no row is pending deletion, and delete does nothing while it holds -1.
     */
    public  int lastSelectedPosition=-1;
    /**
     * Captured at long-press time, so the fragment gets the same model the user pressed even if
     * the list has been rebound since.
     */
    public  MessageModel lastSelectedModel;

    /**
     * Only the exact string "1" builds the dialog; any other value, null included, leaves dialog
     * null, so long presses do nothing.
     */
    public MessageAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<MessageModel> dataList,String isCanDelete) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
        if("1".equals(isCanDelete)) {
            dialog = new MaterialDialog.Builder(mainGroup)
                    .title(R.string.title_tip)
                    .content(R.string.delete_confirm)
                    .positiveText(R.string.submit)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Runs only for the positive button; cancelling leaves the selection
                            // fields set until the next long press overwrites them.
                            delete();
                        }
                    })
                    .build();
        }
    }
    public void  delete(){
        if(lastSelectedPosition!=-1 && lastSelectedModel!=null){
            ((MessageListFm)fragment).delete(lastSelectedModel);
            if(dataList!=null && dataList.size()>0){
                // The size check keeps remove from running on an empty list.
                dataList.remove(lastSelectedPosition);
            }
            notifyItemRemoved(lastSelectedPosition);
            // Rebinding the rows after the removed one refreshes their position tags, which
            // onLongClick reads; e.g. removing index 2 of 6 leaves 5 rows and rebinds 5-2=3 rows
            // from index 2.
            notifyItemRangeChanged(lastSelectedPosition, dataList.size() - lastSelectedPosition);
            // Reset so a second confirm without a new long press cannot delete another row.
            lastSelectedPosition=-1;
            lastSelectedModel=null;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        // A freshly inflated view normally carries no tag, so this branch creates and attaches the
        // holder.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder== null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageModel messageModel=dataList.get(position);
        holder.messageTitleTv.setText(messageModel.getTitle());
        holder.messageTv.setText(messageModel.getMsg());
        holder.messageDateTv.setText(messageModel.getInputTime());

        // The adapter position is stored as the tag; onLongClick parses it back to index dataList.
        holder.itemRl.setTag(position);
        holder.itemRl.setOnLongClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView messageTv;
        private TextView messageTitleTv;
        private TextView messageDateTv;
        private RelativeLayout itemRl;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl=(RelativeLayout)itemView.findViewById(R.id.item_rl);
            messageTv=(TextView)itemView.findViewById(R.id.message_tv);
            messageTitleTv=(TextView)itemView.findViewById(R.id.message_title_tv);
            messageDateTv=(TextView)itemView.findViewById(R.id.message_date_tv);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.item_rl:
                if(dialog!=null) {
                    // The Integer tag is turned back into an index through its string form.
                    lastSelectedPosition = Integer.parseInt(v.getTag().toString());
                    lastSelectedModel = dataList.get(lastSelectedPosition);
                    dialog.show();
                }
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Page 1 swaps in tempList as the list itself, so later pages are appended to that same list;
     * other pages need a non-null current list.
     */
    public void addData(int pageNum, List<MessageModel> tempList) {
        if(pageNum==1){
            dataList=tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
