/*
 * Shows a list of ShopBean.DataBean products, each cell with a square image, distance, name and
 * price. Tapping a cell opens ShangPinInfoActivity for that product's id. The image size is
 * computed once per holder from the screen width, so every cell's image is the same size.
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
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.bean.ShopBean;
import com.ct.dianshang.utils.DpUtil;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class CategoryDetailAdapter extends RecyclerView.Adapter<CategoryDetailAdapter.CategoryDetailHolder> {

    private Context mCtx;
    /**
     * Held by reference; getItemCount and binding read it directly, so changes show once the
     * adapter is notified.
     */
    private List<ShopBean.DataBean> list;

    public CategoryDetailAdapter(Context mCtx, List<ShopBean.DataBean> list) {
        this.mCtx = mCtx;
        this.list = list;
    }

    @NonNull
    @Override
    public CategoryDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryDetailHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_category_detail_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryDetailHolder holder, int position) {
        // final so the click handler keeps the bean from this bind, even after the holder is
        // recycled and rebound.
        final ShopBean.DataBean bean = list.get(position);
        ImgLoader.displayWithError(mCtx, HttpUrl.URLIMG + bean.getImage(),  holder.mCategoryDetailIv, R.mipmap.ic_launcher_round);
        // Distance is printed as given, so 1.2 becomes 距离我1.2KM; no rounding or unit conversion
        // happens here.
        holder.mCategoryDistanceTv.setText("距离我" + bean.getDistance() + "KM");
        holder.mCategoryNameTv.setText(bean.getStore_name());
        holder.mCategoryPriceTv.setText("￥" + bean.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric id is passed on as a string.
                ShangPinInfoActivity.forward(mCtx, String.valueOf(bean.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CategoryDetailHolder extends RecyclerView.ViewHolder {
        private ImageView mCategoryDetailIv;
        private TextView mCategoryDistanceTv;
        private TextView mCategoryNameTv;
        private TextView mCategoryPriceTv;

        public CategoryDetailHolder(View itemView) {
            super(itemView);
            mCategoryDetailIv = itemView.findViewById(R.id.detail_iv);
            // Read from the current display metrics when the holder is created, so existing cells
            // keep this size until new holders are made.
            int mScreenWidth = mCtx.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
            ViewGroup.LayoutParams layoutParams = mCategoryDetailIv.getLayoutParams();
            // Three squares fit across the screen once 24dp of spacing is removed: if the screen
            // is 1080 px wide and 24dp is 72 px, each side is (1080 - 72) / 3 = 336 px, and
            // integer division drops any remainder.
            layoutParams.width = (mScreenWidth - DpUtil.dp2px(mCtx, 24)) / 3;
            layoutParams.height = (mScreenWidth - DpUtil.dp2px(mCtx, 24)) / 3;
            mCategoryDetailIv.setLayoutParams(layoutParams);
            mCategoryDistanceTv = itemView.findViewById(R.id.distance_tv);
            mCategoryNameTv = itemView.findViewById(R.id.detail_name_tv);
            mCategoryPriceTv = itemView.findViewById(R.id.price_tv);
        }
    }
}
