/*
 * Shows the picked pictures in a grid, followed by one extra cell that asks for more. getItemCount
 * and onBindViewHolder share one rule: the position equal to list.size() is the add cell, and it
 * exists only while the list holds fewer than selectMax pictures. The owner supplies the list
 * through setList and the limit through setSelectMax, and opens its picker when onAddPicClick
 * fires.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked pictures, followed by an "add" cell while fewer than selectMax are picked;
 * tapping the add cell calls onAddPicClick.
 */
public class RefundImageAdapter extends RecyclerView.Adapter<RefundImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    private final onAddPicClickListener listener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * With the default cap of nine, the add cell disappears once nine pictures are picked.
     */
    private int selectMax = 9;

    public RefundImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear
     * after the next notify call.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give 4 cells, the fourth being the add cell. Nine
        // pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean add = position == list.size();
        holder.addView.setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            // Clears any picture left over from a recycled holder, which may have shown a picture
            // earlier.
            holder.imageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(v -> listener.onAddPicClick());
        } else {
            ImgLoader.display(context, list.get(position).getPath(), holder.imageView);
            // Removes the add listener that a recycled holder may still carry, so picture cells do
            // nothing when tapped.
            holder.itemView.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View addView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_refund_image);
            addView = itemView.findViewById(R.id.tv_refund_add);
        }
    }
}
