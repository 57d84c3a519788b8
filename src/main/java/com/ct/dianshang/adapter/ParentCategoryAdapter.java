/*
 * Lists parent categories with a name and an image. The selected row has a white background and
 * the others use gray222. Clicking a row does not move the selection by itself: it only reports
 * the position to the listener. The caller must then call updateCurrentCategoryPosition, which
 * stores the new index and rebinds every row.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.CategoryBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ParentCategoryAdapter extends RecyclerView.Adapter<ParentCategoryAdapter.ParentCategoryHolder> {

    private List<CategoryBean> categoryBeans;
    private Context mCtx;

    /**
     * Index of the highlighted row; starting at 0 highlights the first category before any click.
     */
    private int mCurrentCategoryPosition = 0;

    public ParentCategoryAdapter(Context mCtx,List<CategoryBean> categoryBeans) {
        this.mCtx = mCtx;
        this.categoryBeans = categoryBeans;
    }

    /**
     * Invoked directly from each row click, so it has to be set before rows can be clicked.
     */
    public OnParentCategoryClickListener onParentCategoryClickListener;

    public void setOnParentCategoryClickListener(OnParentCategoryClickListener onParentCategoryClickListener) {
        this.onParentCategoryClickListener = onParentCategoryClickListener;
    }

    @NonNull
    @Override
    public ParentCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ParentCategoryHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_parent_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParentCategoryHolder holder, int position) {

        CategoryBean categoryBean = categoryBeans.get(position);
        holder.mParentCategoryTv.setText(categoryBean.getCate_name());

        // The relative picture path gets the image host prefix, and the launcher icon is shown if
        // loading fails.
        ImgLoader.displayWithError(mCtx, HttpUrl.URLIMG + categoryBean.getPic(), holder.mParentCategoryIv, R.mipmap.ic_launcher_round);

        // Both branches set a background because holders are recycled; otherwise a row that was
        // once selected would stay white.
        if (position == mCurrentCategoryPosition) {
            holder.itemView.setBackgroundResource(R.color.white);
        } else {
            holder.itemView.setBackgroundResource(R.color.gray222);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position bound for this row; the highlight moves only when the
                // receiver calls updateCurrentCategoryPosition.
                onParentCategoryClickListener.onParentCategoryClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryBeans.size();
    }

    static class ParentCategoryHolder extends RecyclerView.ViewHolder {

        private ImageView mParentCategoryIv;
        private TextView mParentCategoryTv;

        public ParentCategoryHolder(@NonNull View itemView) {
            super(itemView);
            mParentCategoryIv = itemView.findViewById(R.id.parent_category_iv);
            mParentCategoryTv = itemView.findViewById(R.id.parent_category_tv);
        }
    }

    /**
     * Rebinding everything ensures that both the previously highlighted row and the newly selected
     * row are redrawn.
     */
    public void updateCurrentCategoryPosition(int currentCategoryPosition) {
        mCurrentCategoryPosition = currentCategoryPosition;

        notifyDataSetChanged();
    }

    public interface OnParentCategoryClickListener {

        void onParentCategoryClickListener(int position);
    }
}
