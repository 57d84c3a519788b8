/*
 * Renders strings as text chips through the quick-adapter base class, drawing the chip whose row
 * position equals mCurrentPostion in red and every other chip in gray.
 */
package com.ct.dianshang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.R;

import java.util.List;

public class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Callers write this to pick the highlighted row. It starts at 0, and a change appears only
     * after the rows are bound again.
     */
    public int mCurrentPostion = 0;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        if (mCurrentPostion == helper.getPosition()) {
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.red2));
            helper.setBackgroundRes(R.id.tv, R.drawable.button_red_ff_bg);
        } else {
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.textColor2));
            helper.setBackgroundRes(R.id.tv, R.drawable.button_gray_f7_bg);
        }
        // Makes taps on the chip reach the adapter's item-child click handling.
        helper.addOnClickListener(R.id.tv);
    }

    public TextAdapter(List<String> data) {
        super(R.layout.view_text, data);
    }
}
