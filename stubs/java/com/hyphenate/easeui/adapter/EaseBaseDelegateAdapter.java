// Stand-in for EaseIMKit's EaseBaseDelegateAdapter<T>: a RecyclerView adapter over its list of T (mData), each row a text line.
package com.hyphenate.easeui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class EaseBaseDelegateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mData = new ArrayList<>();

    public EaseBaseDelegateAdapter() {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a bare TextView showing String.valueOf(item); EaseIMKit builds its rows
        // through registered item delegates instead.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(mData.get(position)));
    }
}
