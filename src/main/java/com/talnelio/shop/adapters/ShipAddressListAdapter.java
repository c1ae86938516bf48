/*
 * Shows the user's shipping addresses beneath a header row that holds an add button. Adapter
 * position 0 is the header and position p shows dataList entry p - 1, so every click tag stores
 * the data index and every notify call adds 1 back. Taps go to the host fragment, which must be a
 * ShipAddressFm, to add, edit, delete or set an address as default. setDefaultShipAddress and
 * delShipAddress apply such changes to dataList and redraw only the affected rows.
 */
package com.talnelio.shop.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ShipAddressFm;
import com.talnelio.shop.models.ShipAddressModel;

import java.util.List;

public class ShipAddressListAdapter extends RecyclerView.Adapter<ShipAddressListAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity mainGroup;
    private BaseFragment fragment;
    private List<ShipAddressModel> dataList;

    /**
     * View type of the header row at position 0.
     */
    private static final int SHIP_ADDRESS_ADD = 0;
    /**
     * View type of every address row.
     */
    private static final int SHIP_ADDRESS_ITEM = 1;

    public ShipAddressListAdapter(BaseFragmentActivity mainGroup, BaseFragment fragment, List<ShipAddressModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder;

        // Both types share the ViewHolder class but inflate different layouts. Fields whose views
        // are absent from the inflated layout stay null, and only the matching bind branch touches
        // the fields it needs.
        if(viewType == SHIP_ADDRESS_ADD){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ship_address_head,parent,false);
            viewHolder = (ViewHolder)view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }else if (viewType == SHIP_ADDRESS_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ship_address_list_item,parent,false);
            viewHolder = (ViewHolder)view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }else{
            // getItemViewType returns only the two types above, so this branch guards against any
            // other value.
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(getItemViewType(position) == SHIP_ADDRESS_ADD){
            holder.addTv.setOnClickListener(this);
        }else if (getItemViewType(position) == SHIP_ADDRESS_ITEM){
            // Subtract 1 for the header: adapter position 3 shows dataList entry 2.
            ShipAddressModel shipAddressModel = dataList.get(position - 1);


            // The tags hold the data index, not the adapter position, so onClick can index
            // dataList without correcting for the header.
            holder.defaultAddressIv.setTag(position - 1);
            holder.defaultAddressIv.setOnClickListener(this);

            holder.delAddressIv.setTag(position - 1);
            holder.delAddressIv.setOnClickListener(this);

            holder.itemRl.setTag(position - 1);
            holder.itemRl.setOnClickListener(this);

            holder.addressEditTv.setTag(position - 1);
            holder.addressEditTv.setOnClickListener(this);

            if (shipAddressModel.isDefault()){
                holder.defaultAddressIv.setBackgroundResource(R.mipmap.ship_address_sel);
            }else{
                holder.defaultAddressIv.setBackgroundResource(R.mipmap.ship_address);
            }

            holder.mobileTv.setText(shipAddressModel.getMobile());
            holder.addressTv.setText(shipAddressModel.getProvinceName() + shipAddressModel.getCityName());
            holder.addressDetailTv.setText(shipAddressModel.getAddress());
            holder.nameTv.setText(shipAddressModel.getConsignee());
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, which is shown even when the list is null.
        return dataList == null ? 1 : dataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? SHIP_ADDRESS_ADD : SHIP_ADDRESS_ITEM;
    }

    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()) {
            case R.id.item_rl:
                // Each branch reads the data index from the tag set in onBindViewHolder, and every
                // cast assumes the fragment is a ShipAddressFm.
                position = (Integer)v.getTag();
                ((ShipAddressFm)fragment).goEdit(dataList.get(position));
                break;
            case R.id.add_tv:
                ((ShipAddressFm)fragment).goAddShipAddress();
                break;

            case R.id.default_address_iv:
                position = (Integer)v.getTag();
                ((ShipAddressFm)fragment).setDefaultShipAddress(position, dataList.get(position).getSaId());
                break;

            case R.id.del_address_iv:
                position = (Integer)v.getTag();
                ((ShipAddressFm)fragment).preDelShipAddress(position, dataList.get(position).getSaId());
                break;
            case R.id.address_edit_tv:
                position = (Integer)v.getTag();
                ((ShipAddressFm)fragment).goEditF(dataList.get(position));
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemRl;
        private SimpleDraweeView headSdv;
        private ImageView defaultAddressIv;
        private ImageView delAddressIv;
        private TextView nameTv;
        private TextView mobileTv;
        private TextView addressTv;
        private TextView addressDetailTv;
        private TextView addTv;
        private TextView addressEditTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout)itemView.findViewById(R.id.item_rl);
            headSdv = (SimpleDraweeView)itemView.findViewById(R.id.head_sdv);
            defaultAddressIv = (ImageView)itemView.findViewById(R.id.default_address_iv);
            delAddressIv = (ImageView)itemView.findViewById(R.id.del_address_iv);
            nameTv = (TextView)itemView.findViewById(R.id.name_tv);
            mobileTv = (TextView)itemView.findViewById(R.id.mobile_tv);
            addressTv = (TextView)itemView.findViewById(R.id.address_tv);
            addressDetailTv = (TextView)itemView.findViewById(R.id.address_detail_tv);
            addTv = (TextView)itemView.findViewById(R.id.add_tv);
            addressEditTv = (TextView)itemView.findViewById(R.id.address_edit_tv);
        }
    }

    public void addData(int page,List<ShipAddressModel> tempList){
        if (page == 1){
            dataList = tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    public void setDefaultShipAddress(int position) {
        if (dataList != null && dataList.size() > 0) {
            int len = dataList.size();
            // Only the first default found is cleared, then the loop stops; its row is at i + 1
            // because of the header.
            for (int i = 0; i < len; i++){
                if (dataList.get(i).isDefault()){
                    dataList.get(i).setDefault(false);
                    notifyItemChanged(i+1);
                    break;
                }
            }

            // Example: if entry 2 is the default and entry 0 is chosen, entry 2 is cleared and
            // adapter position 3 is redrawn, then entry 0 is set and position 1 is redrawn. The
            // position must be a valid index, or get throws IndexOutOfBoundsException.
            dataList.get(position).setDefault(true);
            notifyItemChanged(position+1);

        }
    }

    public void delShipAddress(int position){
        if (dataList != null && dataList.size() > 0) {
            // Indices past the end are ignored. The removed adapter position is the index plus one
            // for the header; the rows below are rebound so their position tags move up too.
            if (dataList.size() > position){
                dataList.remove(position);
                notifyItemRemoved(position+1);
                // Example: with 5 addresses, removing index 1 leaves 4. The range then starts at
                // adapter position 2 and covers 3 rows, positions 2 to 4, which now show entries 1
                // to 3.
                notifyItemRangeChanged(position+1, dataList.size()-position);
            }
        }
    }
}
