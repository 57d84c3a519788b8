/*
 * Lists purchase records in the view_dianzan row layout. Each row shows the buyer's nickname, the
 * add time formatted with CTimeUtil.dateFormatYMD, the fixed text "进行了购买" and the avatar. Tapping
 * a row passes the buyer's uid as a String to onUserClickListener.
 */
package com.ct.dianshang.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.PurchaseItemBean;
import com.ct.dianshang.utils.CTimeUtil;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

/**
 * 购买记录
 */
public class AllPurchaseAdapter extends BaseQuickAdapter<PurchaseItemBean, BaseViewHolder> {

    public OnUserClickListener onUserClickListener;

    public AllPurchaseAdapter(List<PurchaseItemBean> datas) {
        super(R.layout.view_dianzan, datas);
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PurchaseItemBean item) {
        // add_time is narrowed with intValue before formatting, so the value must fit in an int.
        helper.setText(R.id.tv_name, item.getNickname()).setText(R.id.tv_time, CTimeUtil.formatData(CTimeUtil.dateFormatYMD, item.getAdd_time().intValue()))
                .setText(R.id.tv_content, "进行了购买");
        ImageView img = helper.getView(R.id.img);
        // Falls back to ic_launcher_round when the avatar image fails to load.
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + item.getAvatar(), img, R.mipmap.ic_launcher_round);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onUserClickListener must be set before a row is tapped. The uid is converted
                // with String.valueOf, so a null uid becomes "null".
                onUserClickListener.onUserClickListener(String.valueOf(item.getUid()));
            }
        });
    }

    public interface OnUserClickListener {
        void onUserClickListener(String uid);
    }
}
