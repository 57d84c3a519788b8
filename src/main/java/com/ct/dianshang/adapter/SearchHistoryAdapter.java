/*
 * Shows each stored SearchHistory name as a RecyclerView row. The list is kept by reference, so
 * the caller must notify the adapter after adding or clearing entries. No click handling is set
 * here.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.R;
import com.ct.dianshang.db.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryHolder> {

    private List<SearchHistory> histories;
    private Context mCtx;

    public SearchHistoryAdapter(Context mCtx, List<SearchHistory> histories) {
        this.mCtx = mCtx;
        this.histories = histories;
    }

    @NonNull
    @Override
    public SearchHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHistoryHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_search_history_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryHolder holder, int position) {
        // Rows are bound in list order, so the caller's ordering of histories decides what appears
        // first.
        SearchHistory searchHistory = histories.get(position);
        String historyName = searchHistory.getHistoryName();
        holder.mNameTv.setText(historyName);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    static class SearchHistoryHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;

        /**
         * The name view is looked up once when the holder is created and reused on every bind.
         */
        public SearchHistoryHolder(@NonNull View itemView) {
            super(itemView);

            mNameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
