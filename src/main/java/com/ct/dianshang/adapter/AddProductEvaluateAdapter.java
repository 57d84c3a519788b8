/*
 * Binds one review-form row per OrderEvaluateBean. Each row has a product image and name, a rating
 * bar, a review text field, an anonymous checkbox, and a nested grid of up to 3 photos. Each input
 * reports back with the row position captured when the row was bound. Text and rating changes are
 * sent by casting mCtx to ProductEvaluateChangeListener and ProductDescRatingBarChangeListener, so
 * the Context passed in must implement both interfaces. Checkbox changes and add-photo taps go
 * through the listener fields, which must be set before the user touches those controls.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.OrderEvaluateBean;
import com.ct.dianshang.manager.FullyGridLayoutManager;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class AddProductEvaluateAdapter extends RecyclerView.Adapter<AddProductEvaluateAdapter.EvaluateHolder> {
    private Context mCtx;
    private List<OrderEvaluateBean> beans;
    /**
     * Set through its setter, but the rating callback is sent to the cast mCtx instead of this
     * field.
     */
    public ProductDescRatingBarChangeListener productDescRatingBarChangeListener;
    public NiMingCheckBoxChangeListener niMingCheckBoxChangeListener;
    /**
     * Set through its setter, but the text callback is sent to the cast mCtx instead of this
     * field.
     */
    public ProductEvaluateChangeListener productEvaluateChangeListener;
    public OnAddPhotoListener onAddPhotoListener;

    public void setProductDescRatingBarChangeListener(ProductDescRatingBarChangeListener productDescRatingBarChangeListener) {
        this.productDescRatingBarChangeListener = productDescRatingBarChangeListener;
    }

    public void setNiMingCheckBoxChangeListener(NiMingCheckBoxChangeListener niMingCheckBoxChangeListener) {
        this.niMingCheckBoxChangeListener = niMingCheckBoxChangeListener;
    }

    public void setProductEvaluateChangeListener(ProductEvaluateChangeListener productEvaluateChangeListener) {
        this.productEvaluateChangeListener = productEvaluateChangeListener;
    }

    public void setOnAddPhotoListener(OnAddPhotoListener onAddPhotoListener) {
        this.onAddPhotoListener = onAddPhotoListener;
    }

    public AddProductEvaluateAdapter(Context mCtx, List<OrderEvaluateBean> beans) {
        this.mCtx = mCtx;
        this.beans = beans;
    }

    @Override
    public EvaluateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluateHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_pinglun_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluateHolder holder, int position) {
        OrderEvaluateBean bean = beans.get(position);
        // A 4-column grid built anew on every bind, holding the row's photos from getMediaList.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mCtx, 4, GridLayoutManager.VERTICAL, false);
        holder.mPhotoRv.setLayoutManager(manager);
        RefundImageAdapter mAdapter = new RefundImageAdapter(mCtx,
                new RefundImageAdapter.onAddPicClickListener() {

                    @Override
                    public void onAddPicClick() {
                        // Passes the row index so the listener knows which product the new photo
                        // belongs to.
                        onAddPhotoListener.onAddPhotoListener(position);
                    }
                });
        mAdapter.setList(bean.getMediaList());
        // Each product row accepts at most 3 photos.
        mAdapter.setSelectMax(3);
        holder.mPhotoRv.setAdapter(mAdapter);
        ImgLoader.display(mCtx, HttpUrl.URLIMG + bean.getImage(), holder.mProductIv);
        holder.mProductName.setText(bean.getStore_name());
        // The watcher of the holder's earlier binding goes, so an edit is reported for this row only.
        holder.mPingJiaEt.removeTextChangedListener(holder.mWatcher);
        // The watcher keeps this binding's position and is stored in the holder so the next bind
        // of a recycled holder can remove it.
        holder.mWatcher = new TextChangeWatcher(position);
        holder.mPingJiaEt.addTextChangedListener(holder.mWatcher);
        // A new rating listener replaces the previous one on each bind, so only the current
        // position is reported.
        holder.mDescRating.setOnRatingBarChangeListener(new DescRatingChangeListener(position));
        holder.mIsNingMingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Uses the niMingCheckBoxChangeListener field, so it must be set before a checkbox
                // is toggled.
                niMingCheckBoxChangeListener.niMingCheckBoxChangeListener(position, b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class EvaluateHolder extends RecyclerView.ViewHolder {
        private ImageView mProductIv;
        private TextView mProductName;
        private RatingBar mDescRating;
        private EditText mPingJiaEt;
        private RecyclerView mPhotoRv;
        private CheckBox mIsNingMingCb;
        /**
         * Last watcher attached to mPingJiaEt, kept so onBindViewHolder can detach it.
         */
        private TextChangeWatcher mWatcher;

        public EvaluateHolder(View itemView) {
            super(itemView);
            mProductIv = itemView.findViewById(R.id.product_iv);
            mProductName = itemView.findViewById(R.id.product_name);
            mDescRating = itemView.findViewById(R.id.desc_rating);
            mPingJiaEt = itemView.findViewById(R.id.pingjia_et);
            mPhotoRv = itemView.findViewById(R.id.photo_rv);
            mIsNingMingCb = itemView.findViewById(R.id.is_niming_cb);
        }
    }

    class TextChangeWatcher implements TextWatcher {
        /**
         * Adapter position at bind time; it is not updated if items move.
         */
        private int position;

        public TextChangeWatcher(int i) {
            this.position = i;

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Requires the Context to implement ProductEvaluateChangeListener, otherwise the cast
            // throws. It sends the full current text of the field.
            ProductEvaluateChangeListener listener = (ProductEvaluateChangeListener) mCtx;
            //回调的就是要额外做的事
            listener.productEvaluateChangeListener(position, editable.toString());
        }
    }

    class DescRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
        private int position;


        public DescRatingChangeListener(int i) {
            this.position = i;

        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            // Requires the Context to implement ProductDescRatingBarChangeListener. It passes the
            // raw rating value v.
            ProductDescRatingBarChangeListener ratingBarChangeListener = (ProductDescRatingBarChangeListener) mCtx;
            //回调的就是要额外做的事
            ratingBarChangeListener.productDescRatingBarChangeListener(position, v);
        }
    }

    public interface ProductDescRatingBarChangeListener {
        public void productDescRatingBarChangeListener(int position, float perentage);
    }

    public interface NiMingCheckBoxChangeListener {
        public void niMingCheckBoxChangeListener(int position, boolean checked);
    }

    public interface ProductEvaluateChangeListener {
        public void productEvaluateChangeListener(int position, String conent);
    }

    public interface OnAddPhotoListener {
        public void onAddPhotoListener(int position);
    }
}
