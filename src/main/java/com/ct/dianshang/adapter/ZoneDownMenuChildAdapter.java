/*
 * Shows the child entries of one category as rows with a name and an image, colors one selected
 * row blue, and reports row taps by position. A tap only calls the listener. The blue highlight
 * moves only when updateChildSelectItem stores a new index and rebinds every row, and
 * getChildCurrentPosition reads that index back.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.CategoryBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ZoneDownMenuChildAdapter extends RecyclerView.Adapter<ZoneDownMenuChildAdapter.DownMenuChildHolder> {

    private Context mCtx;
    private List<CategoryBean.SonBeanX> mMenuChildList;

    private OnMenuChildItemClickListener onMenuChildItemClickListener;

    /**
     * Index of the blue row, 0 by default. It is not checked against the list size, so an index
     * outside the list colors no row.
     */
    private int mCurrentPosition = 0;

    public interface OnMenuChildItemClickListener {
        void onMenuChildItemClickListener(int position);
    }

    public void setOnMenuChildItemClickListener(OnMenuChildItemClickListener onMenuChildItemClickListener) {
        this.onMenuChildItemClickListener = onMenuChildItemClickListener;
    }

    public ZoneDownMenuChildAdapter(Context ctx, List<CategoryBean.SonBeanX> menuChildList) {
        mCtx = ctx;
        mMenuChildList = menuChildList;
    }

    @Override
    public DownMenuChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownMenuChildHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_down_menu_child_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownMenuChildHolder holder, final int position) {
        final CategoryBean.SonBeanX child = mMenuChildList.get(position);
        holder.mChildTv.setText(child.getCate_name());
        // Row 0 never shows an image. INVISIBLE rather than GONE keeps the image's space in the
        // layout.
        if (position == 0) {
            holder.mChildIv.setVisibility(View.INVISIBLE);
        } else {
            holder.mChildIv.setVisibility(View.VISIBLE);

            // The image URL is the shared image base URL followed by the entry's pic path, for
            // example base plus "a.png".
            String url = HttpUrl.URLIMG + child.getPic();
            ImgLoader.displayWithError(mCtx,url,holder.mChildIv,R.mipmap.ic_banner1);

        }

        // Both branches set a color because holders are recycled. Without the else branch, a
        // reused row could keep the blue of an earlier selection.
        if (mCurrentPosition == position) {
            holder.mChildTv.setTextColor(mCtx.getResources().getColor(R.color.blue));
        } else {
            holder.mChildTv.setTextColor(mCtx.getResources().getColor(R.color.gray));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index this row had when it was bound, so tapping the third row
                // passes 2.
                onMenuChildItemClickListener.onMenuChildItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuChildList.size();
    }

    public void updateChildSelectItem(int position) {
        mCurrentPosition = position;
        // Rebinds all rows, so the old row loses its blue and the new one gains it in a single
        // pass.
        notifyDataSetChanged();
    }

    public int getChildCurrentPosition() {
        return mCurrentPosition;
    }

    class DownMenuChildHolder extends RecyclerView.ViewHolder {

        private TextView mChildTv;
        private ImageView mChildIv;

        public DownMenuChildHolder(View itemView) {
            super(itemView);
            mChildIv = itemView.findViewById(R.id.child_iv);
            mChildTv = itemView.findViewById(R.id.child_tv);
        }
    }

}
