/*
 * Shows a two-pane category browser: a vertical list of top-level categories beside a three-column
 * grid of the selected category's subcategories. onCreate builds both adapters over lists the
 * activity owns, makes the activity their click listener, and then calls getCategoryInfo to fetch
 * the category tree for the product type from the intent. Tapping a parent refills the child list
 * in place. Tapping a leaf subcategory opens CategoryDetailActivity for it.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.ChildCategorySectionAdapter;
import com.ct.dianshang.adapter.ParentCategoryAdapter;
import com.ct.dianshang.bean.CategoryBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, ParentCategoryAdapter.OnParentCategoryClickListener, ChildCategorySectionAdapter.OnChildCategoryClickListener {
    /**
     * position chooses which parent category is preselected once data arrives. currentProductType
     * is sent to the server as the type parameter.
     */
    public static void forward(Context context, int position, int currentProductType) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("type", currentProductType);
        context.startActivity(intent);
    }

    private RecyclerView mParentCategoryRv;
    private RecyclerView mChildCategoryRv;
    private ProgressDialog mLoadingDialog;
    private int mCurrentProductType;
    private ParentCategoryAdapter parentAdapter;
    private ChildCategorySectionAdapter childAdapter;
    private int mLastActivityPosition;
    /**
     * Filled in place after parentAdapter is built from it, and each change is followed by a
     * notify on that adapter rather than a new list.
     */
    private List<CategoryBean> mCategoryBeans = new ArrayList<>();
    /**
     * Holds only the children of the selected parent. The parent click handler clears and refills
     * it.
     */
    private List<CategoryBean.SonBeanX> mChildCategoryBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mLastActivityPosition = getIntent().getIntExtra("position", 0);
        mCurrentProductType = getIntent().getIntExtra("type", 0);
        findViewById(R.id.back_iv).setOnClickListener(this);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setMessage("加载中...");
        mParentCategoryRv = findViewById(R.id.parent_category_rv);
        mParentCategoryRv.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new ParentCategoryAdapter(this, mCategoryBeans);
        mParentCategoryRv.setAdapter(parentAdapter);
        mChildCategoryRv = findViewById(R.id.child_category_rv);
        childAdapter = new ChildCategorySectionAdapter(this, mChildCategoryBeans);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Per-item span sizes come from this lookup, built over childAdapter. Without it, every
        // item in the grid would take one of the three spans.
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(childAdapter, layoutManager);
        layoutManager.setSpanSizeLookup(lookup);
        mChildCategoryRv.setLayoutManager(layoutManager);
        mChildCategoryRv.setAdapter(childAdapter);
        parentAdapter.setOnParentCategoryClickListener(this);
        childAdapter.setOnChildCategoryClickListener(this);
        // Called last because its callback notifies both adapters and reads the preselected
        // position set above.
        getCategoryInfo();
    }


    private void getCategoryInfo() {
        mLoadingDialog.show();

        HttpClient.getInstance().post(HttpUrl.GOODS_CATEGORY_DETAIL, "goods_category_s").params("type", mCurrentProductType).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                mLoadingDialog.dismiss();
                // An empty payload leaves both lists as they were; the dialog has already been
                // dismissed.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<CategoryBean> categoryBeans = JSONObject.parseArray(data, CategoryBean.class);
                mCategoryBeans.addAll(categoryBeans);
                parentAdapter.notifyDataSetChanged();
                // Applies the preselected position only when it is a valid index. With 4
                // categories, size - 1 = 3, so position 3 is applied, but position 4 leaves
                // nothing selected and the grid empty.
                if ((mCategoryBeans.size() - 1) >= mLastActivityPosition) {
                    parentAdapter.updateCurrentCategoryPosition(mLastActivityPosition);
                    List<CategoryBean.SonBeanX> childCategories = mCategoryBeans.get(mLastActivityPosition).getSon();
                    mChildCategoryBeans.addAll(childCategories);
                    childAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onParentCategoryClickListener(int position) {
        // Clearing first makes the grid show only the tapped parent's children. addAll alone would
        // append them to the previous parent's.
        mChildCategoryBeans.clear();
        parentAdapter.updateCurrentCategoryPosition(position);
        List<CategoryBean.SonBeanX> childCategories = mCategoryBeans.get(position).getSon();
        mChildCategoryBeans.addAll(childCategories);
        childAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildCategoryClickListener(CategoryBean.SonBeanX.SonBean category) {
        CategoryDetailActivity.forward(this, category);
    }
}
