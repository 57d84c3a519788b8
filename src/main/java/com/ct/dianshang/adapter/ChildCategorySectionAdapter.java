/*
 * Renders a two-level category tree as sections: each SonBeanX in mChildCategoryBeans is a section
 * whose header shows its name and picture, followed by one cell per child SonBean and a footer
 * with nothing bound into it. The section structure comes from the count hooks supplied to
 * SectionedRecyclerViewAdapter, and tapping a child cell hands that SonBean to the registered
 * OnChildCategoryClickListener.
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

public class ChildCategorySectionAdapter extends SectionedRecyclerViewAdapter<ChildCategorySectionAdapter.ChildCategoryHeaderHolder, ChildCategorySectionAdapter.ChildCategoryItemHolder, ChildCategorySectionAdapter.ChildCategoryFooterHolder> {

    private Context mCtx;
    /**
     * Held by reference; section and item counts follow this list whenever the view is rebuilt.
     */
    private List<CategoryBean.SonBeanX> mChildCategoryBeans;

    /**
     * Must be set before a child cell is tapped, since the click handler calls it directly.
     */
    public OnChildCategoryClickListener onChildCategoryClickListener;

    public interface OnChildCategoryClickListener {
        void onChildCategoryClickListener(CategoryBean.SonBeanX.SonBean item);
    }

    public void setOnChildCategoryClickListener(OnChildCategoryClickListener onChildCategoryClickListener) {
        this.onChildCategoryClickListener = onChildCategoryClickListener;
    }

    public ChildCategorySectionAdapter(Context mCtx, List<CategoryBean.SonBeanX> mChildCategoryBeans) {
        this.mCtx = mCtx;
        this.mChildCategoryBeans = mChildCategoryBeans;
    }

    @Override
    protected int getSectionCount() {
        return mChildCategoryBeans.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null son list counts as zero items, so a category without children shows only its
        // header and footer, and onBindItemViewHolder never runs for it.
        return mChildCategoryBeans.get(section).getSon() == null ? 0 : mChildCategoryBeans.get(section).getSon().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section has a footer; its layout is inflated, but nothing is bound into it, so it
        // shows only what item_child_category_footer_layout draws on its own.
        return true;
    }

    @Override
    protected ChildCategoryHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ChildCategoryHeaderHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_child_category_header_layout, parent, false));
    }

    @Override
    protected ChildCategoryFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new ChildCategoryFooterHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_child_category_footer_layout, parent, false));
    }

    @Override
    protected ChildCategoryItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ChildCategoryItemHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_child_category_item_layout, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ChildCategoryHeaderHolder holder, int section) {
        CategoryBean.SonBeanX beanX = mChildCategoryBeans.get(section);
        holder.mChildCategoryTv.setText(beanX.getCate_name());
        // Picture path is prefixed with HttpUrl.URLIMG and falls back to ic_launcher_round on
        // error.
        ImgLoader.displayWithError(mCtx, HttpUrl.URLIMG + beanX.getPic(),  holder.mChildCategoryIv, R.mipmap.ic_launcher_round);
    }

    @Override
    protected void onBindSectionFooterViewHolder(ChildCategoryFooterHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ChildCategoryItemHolder holder, int section, int position) {
        // getSon() is not null here, because sections with a null list report zero items and are
        // never bound as rows.
        final CategoryBean.SonBeanX.SonBean sonBean = mChildCategoryBeans.get(section).getSon().get(position);
        holder.mItemChildCategoryTv.setText(sonBean.getCate_name());
        ImgLoader.displayWithError(mCtx, HttpUrl.URLIMG + sonBean.getPic(),  holder.mItemChildCategoryIv, R.mipmap.ic_launcher_round);

        // The click listener is replaced on each bind, so a recycled cell reports the SonBean it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildCategoryClickListener.onChildCategoryClickListener(sonBean);
            }
        });
    }

    class ChildCategoryHeaderHolder extends RecyclerView.ViewHolder {
        private ImageView mChildCategoryIv;
        private TextView mChildCategoryTv;

        public ChildCategoryHeaderHolder(View itemView) {
            super(itemView);
            mChildCategoryIv = itemView.findViewById(R.id.child_category_iv);
            mChildCategoryTv = itemView.findViewById(R.id.child_category_tv);
        }
    }

    class ChildCategoryItemHolder extends RecyclerView.ViewHolder {
        private ImageView mItemChildCategoryIv;
        private TextView mItemChildCategoryTv;

        public ChildCategoryItemHolder(View itemView) {
            super(itemView);
            mItemChildCategoryIv = itemView.findViewById(R.id.item_child_category_iv);
            mItemChildCategoryTv = itemView.findViewById(R.id.item_child_category_tv);
        }
    }

    /**
     * No views are looked up; the holder only wraps the inflated footer layout.
     */
    class ChildCategoryFooterHolder extends RecyclerView.ViewHolder {

        public ChildCategoryFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
