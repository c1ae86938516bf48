/*
 * Shows saved search keywords followed by one extra row that clears the history. getItemCount
 * reports one more than the keyword count, and onBindViewHolder turns that last position into the
 * clear row. Taps are forwarded to the host fragment, which must be a SearchFm: a keyword runs a
 * search with its SearchModel, and the clear row asks the fragment to clear the history.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.SearchFm;
import com.talnelio.shop.models.SearchModel;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<SearchModel> dataList;

    public SearchHistoryAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<SearchModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_list_item,parent,false);
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position just after the last keyword is the clear row. It shows the clear action,
        // hides the divider and clears the keyword a recycled holder may still carry.
        if (position == dataList.size()){
            holder.clearSearchHistoryTv.setVisibility(View.VISIBLE);
            holder.clearSearchHistoryTv.setOnClickListener(this);
            holder.searchHistoryLine.setVisibility(View.GONE);
            holder.searchKeyTv.setText("");
            holder.searchKeyTv.setTag(null);
            holder.searchKeyTv.setOnClickListener(null);
        }else{
            holder.searchHistoryLine.setVisibility(View.VISIBLE);
            holder.clearSearchHistoryTv.setVisibility(View.GONE);
            SearchModel searchModel = dataList.get(position);

            holder.searchKeyTv.setText(searchModel.getKw());
            // The model is kept as the tag so onClick can pass it straight to the fragment.
            holder.searchKeyTv.setTag(searchModel);
            holder.searchKeyTv.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the clear row: 3 keywords give 4 rows, with positions 0 to 2 for
        // keywords and 3 for clearing. An empty list still shows the clear row, but a null list
        // shows nothing.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    @Override
    public void onClick(View v) {
        // Both casts assume the fragment is a SearchFm; any other fragment throws
        // ClassCastException on tap.
        switch (v.getId()) {
            case R.id.search_key_tv:
                ((SearchFm)fragment).serach((SearchModel) v.getTag());
                break;

            case R.id.clear_search_history_tv:
                ((SearchFm)fragment).clearSearchHistory();
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private View searchHistoryLine;
        private TextView searchKeyTv;
        private TextView clearSearchHistoryTv;

        public ViewHolder(View itemView) {
            super(itemView);
            searchHistoryLine = itemView.findViewById(R.id.search_history_line);
            searchKeyTv = (TextView)itemView.findViewById(R.id.search_key_tv);
            clearSearchHistoryTv = (TextView)itemView.findViewById(R.id.clear_search_history_tv);
        }
    }

    public void addData(int page,List<SearchModel> tempList){
        // Page 1 takes over the caller's list and later pages append to it; after the rebind the
        // clear row is still the last position.
        if (page == 1){
            dataList = tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
