/*
 * Shows recommended search keywords in a RecyclerView and passes the tapped keyword to one
 * registered listener. The constructor keeps the given list itself rather than a copy, so the row
 * count and texts follow whatever that list holds when rows are bound. Each row reads its keyword
 * from the entry at its position and, when tapped, hands that entry's keyword to the listener.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.R;
import com.ct.dianshang.bean.SearchRecommend;

import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.SearchRecommendHolder> {

    private Context mCtx;
    private List<SearchRecommend> recommends;

    public OnRecommendClickListener onRecommendClickListener;
    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnRecommendCliclListener(OnRecommendClickListener onRecommendClicKListener) {
        this.onRecommendClickListener = onRecommendClicKListener;
    }

    public interface OnRecommendClickListener{
        void onRecommendClickListener(String keyword);
    }

    public SearchRecommendAdapter(Context ctx, List<SearchRecommend> recommends) {
        mCtx = ctx;
        this.recommends = recommends;
    }

    @Override
    public SearchRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchRecommendHolder(LayoutInflater.from(mCtx)
                .inflate(R.layout.item_recommend_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(SearchRecommendHolder holder, int position) {
        // The click handler below captures this entry and reads its keyword again when the row is
        // tapped.
        final SearchRecommend recommend = recommends.get(position);
        holder.mNameTv.setText(recommend.getKeyword());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any row is tapped, since it is called here without
                // a check.
                onRecommendClickListener.onRecommendClickListener(recommend.getKeyword());
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    static class SearchRecommendHolder extends RecyclerView.ViewHolder{

        private TextView mNameTv;

        public SearchRecommendHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.name_tv);
        }
    }

}
