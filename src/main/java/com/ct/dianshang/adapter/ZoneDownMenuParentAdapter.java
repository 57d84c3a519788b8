/*
 * Shows the top-level categories as rows with a name, an image and a selection marker, and reports
 * row taps by position. The row at mCurrentPosition is drawn selected, with its label shown and
 * black text, while the others are gray with no label. A tap only calls the listener, and the
 * selection moves when updateSelectedItem stores a new index and rebinds every row.
 * getParentCurrentPosition lets callers read the stored index back.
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

public class ZoneDownMenuParentAdapter extends RecyclerView.Adapter<ZoneDownMenuParentAdapter.DownMenuParentHolder> {

    private Context mCtx;
    private List<CategoryBean> mParentList;

    /**
     * This field is public and is also assigned by the setter. It must be set before any row is
     * tapped, because the click handler calls it without a check.
     */
    public OnMenuParentItemClickListener onMenuParentItemClickListener;
    // 默认选中第一项
    private int mCurrentPosition = 0;

    public interface OnMenuParentItemClickListener {
        void onMenuParentItemClickListener(int position);
    }

    public void setOnMenuParentItemClickListener(OnMenuParentItemClickListener mOnMenuParentItemClickListener) {
        this.onMenuParentItemClickListener = mOnMenuParentItemClickListener;
    }

    public ZoneDownMenuParentAdapter(Context ctx, List<CategoryBean> parentList) {
        mCtx = ctx;
        mParentList = parentList;
    }

    @Override
    public DownMenuParentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownMenuParentHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_down_menu_parent_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DownMenuParentHolder holder, final int position) {
        CategoryBean parent = mParentList.get(position);

        holder.mParentTv.setText(parent.getCate_name());

        if (position == 0) {
            // 第一项不显示图标
            holder.mParentIv.setVisibility(View.INVISIBLE);
        } else {
            holder.mParentIv.setVisibility(View.VISIBLE);
            // The image URL is the shared image base URL followed by the category's pic path.
            String url = HttpUrl.URLIMG + parent.getPic();
            ImgLoader.displayWithError(mCtx,url,holder.mParentIv,R.mipmap.ic_banner1);

        }

        // Unselected rows hide the label with GONE, so it takes no space. Both branches set the
        // label and the text color because a recycled holder keeps whatever its last bind set.
        if (mCurrentPosition == position) {
            holder.mParentLabel.setVisibility(View.VISIBLE);
            holder.mParentTv.setTextColor(mCtx.getResources().getColor(R.color.black));
        } else {
            holder.mParentLabel.setVisibility(View.GONE);
            holder.mParentTv.setTextColor(mCtx.getResources().getColor(R.color.gray));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter index captured at bind time, so tapping the first row passes
                // 0.
                onMenuParentItemClickListener.onMenuParentItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mParentList.size();
    }

    public void updateSelectedItem(int position) {
        mCurrentPosition = position;
        // Rebinding every row clears the label on the previously selected row as well as showing
        // it on the new one.
        notifyDataSetChanged();
    }

    public int getParentCurrentPosition() {
        return mCurrentPosition;
    }

    class DownMenuParentHolder extends RecyclerView.ViewHolder {

        private ImageView mParentIv;
        private TextView mParentTv;
        private View mParentLabel;

        public DownMenuParentHolder(View itemView) {
            super(itemView);
            mParentIv = itemView.findViewById(R.id.parent_iv);
            mParentTv = itemView.findViewById(R.id.parent_tv);
            mParentLabel = itemView.findViewById(R.id.parent_label);
        }
    }

}
