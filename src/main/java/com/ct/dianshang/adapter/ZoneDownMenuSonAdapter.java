/*
 * Shows the deepest level of category entries as rows with a name, an image and a label, and
 * reports row taps by position. The row at mCurrentPosition has blue text and a visible label, and
 * the others are gray with the label removed. A tap only calls the listener. The selection changes
 * when updateSonSelectedItem stores a new index and rebinds all rows, and getSonCurrentPosition
 * returns the stored index.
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

public class ZoneDownMenuSonAdapter extends RecyclerView.Adapter<ZoneDownMenuSonAdapter.DownMenuSonHolder> {

    private Context mCtx;
    private List<CategoryBean.SonBeanX.SonBean> mMenuSonList;

    private OnMenuSonItemClickListener onMenuSonItemClickListener;
    // 默认选中第一项
    private int mCurrentPosition = 0;

    public interface OnMenuSonItemClickListener {
        void OnMenuSonItemClickListener(int position);
    }


    /**
     * Keeps a single listener, and a later call replaces the earlier one.
     */
    public void setOnMenuSonItemClickListener(OnMenuSonItemClickListener onMenuSonItemClcikListener) {
        this.onMenuSonItemClickListener = onMenuSonItemClcikListener;
    }

    public ZoneDownMenuSonAdapter(Context ctx, List<CategoryBean.SonBeanX.SonBean> menuSonList) {
        mCtx = ctx;
        mMenuSonList = menuSonList;
    }

    @Override
    public DownMenuSonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownMenuSonHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_down_menu_son_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownMenuSonHolder holder, final int position) {
        CategoryBean.SonBeanX.SonBean sonBean = mMenuSonList.get(position);
        holder.mSonTv.setText(sonBean.getCate_name());
        // Row 0 never loads an image. Its icon is hidden with INVISIBLE, so the icon's space in
        // the layout is kept.
        if (position == 0) {
            holder.mSonIv.setVisibility(View.INVISIBLE);

        } else {
            holder.mSonIv.setVisibility(View.VISIBLE);
            // The image URL is the shared image base URL followed by the entry's pic path.
            String url = HttpUrl.URLIMG + sonBean.getPic();
            ImgLoader.displayWithError(mCtx,url,holder.mSonIv,R.mipmap.ic_banner1);

        }


        // Both branches reset the color and the label because holders are reused. Otherwise a
        // recycled row could keep the blue text or the label from an earlier bind.
        if (mCurrentPosition == position) {
            holder.mSonTv.setTextColor(mCtx.getResources().getColor(R.color.blue));
            holder.mSonLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mSonTv.setTextColor(mCtx.getResources().getColor(R.color.gray));
            holder.mSonLabel.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a tap, and it receives the bind-time index, for
                // example 1 for the second row.
                onMenuSonItemClickListener.OnMenuSonItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuSonList.size();
    }

    public void updateSonSelectedItem(int position) {
        mCurrentPosition = position;
        // notifyDataSetChanged rebinds every visible row, so the old selection is cleared and the
        // new one is drawn together.
        notifyDataSetChanged();
    }

    public int getSonCurrentPosition() {
        return mCurrentPosition;
    }

    class DownMenuSonHolder extends RecyclerView.ViewHolder {

        private ImageView mSonIv;
        private TextView mSonTv;
        private ImageView mSonLabel;

        public DownMenuSonHolder(View itemView) {
            super(itemView);
            mSonIv = itemView.findViewById(R.id.son_iv);
            mSonTv = itemView.findViewById(R.id.son_tv);
            mSonLabel = itemView.findViewById(R.id.son_label);

        }
    }

}
