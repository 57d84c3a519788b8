/*
 * Shows another user's space: a profile header with avatar, nickname and company, a product list
 * from one of two endpoints picked by tab, a three-level category filter in a drop-down popup, and
 * a shop-type picker. onCreateView binds the views, builds the filter popup, then starts the first
 * product load and the category load. Menu clicks only fill the lower-level lists and move adapter
 * selections; confirmMenu turns those selections into the mCurrent*Category fields, and getDatas
 * or getDatas2 read them to choose category_id. Both loaders share mProductList, the progress
 * dialog and the refresh layout, and each successful load installs a new adapter over that shared
 * list.
 */
package com.ct.dianshang.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AllPurchaseActivity;
import com.ct.dianshang.activity.ChatActivity;
import com.ct.dianshang.activity.CollectionActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.OurDongTaiActivity;
import com.ct.dianshang.activity.QueDingOrder2Activity;
import com.ct.dianshang.adapter.ZoneDownMenuChildAdapter;
import com.ct.dianshang.adapter.ZoneDownMenuParentAdapter;
import com.ct.dianshang.adapter.ZoneDownMenuSonAdapter;
import com.ct.dianshang.bean.CategoryBean;
import com.ct.dianshang.bean.OtherSpaceEvent;
import com.ct.dianshang.bean.YongyouBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.DialogUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.TimeUtils;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for clicks on the tabs, the filter bar and the type label, and for item clicks from all
 * three menu adapters, so every menu callback lands in the methods below.
 */
public class OtherZoneFragment extends Fragment implements View.OnClickListener,
        ZoneDownMenuParentAdapter.OnMenuParentItemClickListener,
        ZoneDownMenuChildAdapter.OnMenuChildItemClickListener,
        ZoneDownMenuSonAdapter.OnMenuSonItemClickListener {
    View view;
    /**
     * Both loaders clear and refill this same list, and each new MyRecycleViewAdapter holds this
     * exact reference rather than a copy.
     */
    List<YongyouBean.DataBean.ProductListBean> mProductList = new ArrayList<>();
    /**
     * Spinner shown when a load starts; the loaders dismiss it on the success, status-failure and
     * error paths.
     */
    ProgressDialog dialog = null;
    /**
     * ll1/ll2 are the two tab containers and tv1/tv2 their labels; onClick restyles them when a
     * tab is picked.
     */
    View ll1;
    View ll2;
    TextView tv1;
    TextView tv2;
    private View rl_yongyou;
    private RecyclerView mRecycleview;
    /**
     * Replaced by a new instance after each successful product load.
     */
    private MyRecycleViewAdapter mAdapter;
    private TextView tvCompany;
    private TextView tvNiackName;
    private ImageView imageView;
    /**
     * The category drop-down, built once in initPopupWindow and reused; showPopupWindow toggles
     * it.
     */
    private PopupWindow popupWindow;
    private View ll_show_dialog;
    private TextView mParentCategoryTv;
    private TextView mChildCategoryTv;
    private TextView mSonCategoryTv;
    private ZoneDownMenuParentAdapter mMenuParentAdapter;
    /**
     * Passed by reference to the parent adapter, so any change here must be followed by a notify
     * on that adapter; after a category load, index 0 is always the added "不限" entry.
     */
    private List<CategoryBean> mMenuParentList = new ArrayList<>();
    private ZoneDownMenuChildAdapter mMenuChildAdapter;
    /**
     * Child level of the selected parent, with the same "不限" entry at index 0 once filled.
     */
    private List<CategoryBean.SonBeanX> mMenuChildList = new ArrayList<>();
    private ZoneDownMenuSonAdapter mMenuSonAdapter;
    /**
     * Son level of the selected child, also led by a "不限" entry once filled.
     */
    private List<CategoryBean.SonBeanX.SonBean> mMenuSonList = new ArrayList<>();
    private ImageView ivDongtai;
    private LinearLayoutManager mLinearLayoutManager;
    private SmartRefreshLayout mZonRefresh;
    /**
     * 1：普通动态 2：推荐动态
     */
    private int mCurrentType = 1;
    private TextView mZonTypeTv;
    /**
     * Shop type chosen in the type popup, 1, 2 or 3; sent as "type" with the category request and
     * as "shop_type" with both product requests.
     */
    private int mCurrentOtherZoneType = 1;
    /**
     * Created on first use in showZoneTypePop and then only shown or dismissed.
     */
    private PopupWindow mZoneTypePopupWindow;
    /**
     * The confirmed filter: null means that level was not chosen. Only confirmMenu and
     * currentAllCategoryNull write these, and the two loaders read them.
     */
    private CategoryBean mCurrentParentCategory;
    private CategoryBean.SonBeanX mCurrentChildCategory;
    private CategoryBean.SonBeanX.SonBean mCurrentSonCategory;
    /**
     * Underline views under the two tabs; init hides both.
     */
    View view1;
    View view2;

    /**
     * uid is sent as "uid" with every product request. huanxin_id is only the starting chat
     * target, and each successful product response replaces it. Both are kept in the arguments,
     * which the system hands back when it recreates the fragment with the constructor below.
     */
    public OtherZoneFragment(String uid, String huanxin_id) {
        this.mUserId = uid;
        this.mHuanxin_id = huanxin_id;
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("huanxin_id", huanxin_id);
        setArguments(args);
    }

    /**
     * A fragment built this way gets mUserId and mHuanxin_id from its arguments bundle in
     * onCreateView.
     */
    public OtherZoneFragment() {
    }

    private String mUserId;
    private String mHuanxin_id;
    //查看店铺
    private ImageView img_is_fabulous;
    //对话按钮
    private ImageView iv_duihua;
    /**
     * Set from each successful load as a string; an empty value, null before the first load, or
     * "0" means the user has no shop.
     */
    private String mShopId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are re-read here rather than trusting the constructor fields, so a fragment
        // the system recreates loads the same user.
        view = inflater.inflate(R.layout.fragment_zone_other, null);
        mUserId = getArguments().getString("uid");
        mHuanxin_id = getArguments().getString("huanxin_id");

        mParentCategoryTv = view.findViewById(R.id.parent_category);
        mChildCategoryTv = view.findViewById(R.id.child_category);
        mSonCategoryTv = view.findViewById(R.id.son_category);
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        iv_duihua = view.findViewById(R.id.iv_duihua);
        ivDongtai = view.findViewById(R.id.iv_dongtai);
        img_is_fabulous = view.findViewById(R.id.img_is_fabulous);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        imageView = view.findViewById(R.id.user_data);

        rl_yongyou = view.findViewById(R.id.rl_yongyou);
        tvCompany = view.findViewById(R.id.tv_company);
        tvNiackName = view.findViewById(R.id.tv_nickname);
        ll_show_dialog = view.findViewById(R.id.ll_show_dialog);
        ll_show_dialog.setOnClickListener(this);

        // A new dialog for each created view; it cannot be closed by touching outside it.
        dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        mZonTypeTv = view.findViewById(R.id.img_guanggao);
        mZonTypeTv.setOnClickListener(this);
        mZonRefresh = view.findViewById(R.id.refresh);
        // Pull-to-refresh reloads the selected tab's list (both loaders fill the one shared list).
        // Each loader calls finishRefresh when it answers, with success or error.
        mZonRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCurrentTab();
            }
        });

        // An empty listener still makes this view clickable, so taps on it are consumed instead of
        // reaching views underneath.
        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ivDongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activity list of the user shown here, keyed by mUserId.
                OurDongTaiActivity.forward(
                        getContext(), "他的动态",
                        mUserId
                );
            }
        });

        img_is_fabulous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: a load that returned shop_id 0 leaves mShopId as "0", so the alert
                // shows instead of opening a shop page.
                if (TextUtils.isEmpty(mShopId) || TextUtils.equals("0", mShopId)) {

                    new AlertView("温馨提示", "该用户不是卖家,暂无卖家主页", null, new String[]{"确定"}, null, getContext(), AlertView.Style.Alert, null).show();

                } else {

                    DianPuActivity.forward(getContext(), mShopId);
                }

            }
        });

        iv_duihua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHuanxin_id comes from the arguments until a product load replaces it, so an
                // empty value only stops the chat when neither source gave one.
                if (TextUtils.isEmpty(mHuanxin_id)) {
                    ToastUtil.show("环信ID为空");
                    return;
                }
                ChatActivity.actionStart(getActivity(), mHuanxin_id, 1);
            }
        });

        // Order matters: the list and popup must exist before the loads answer, since success
        // handlers call setAdapter on mRecycleview and notifyDataSetChanged on mMenuParentAdapter.
        initRecycleview();
        initPopupWindow();
        // With all mCurrent*Category fields still null, this first load on tab 1 sends an empty
        // category_id.
        getDatas();
        getCategoryInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still pending goes with the view, and so does its dialog; its answer would
        // otherwise reach Glide with no activity.
        OkGo.getInstance().cancelTag(this);
        dialog.dismiss();
    }

    private void initRecycleview() {
        mRecycleview = view.findViewById(R.id.rl_view);


        mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecycleview.setLayoutManager(mLinearLayoutManager);

    }

    /**
     * Puts both tabs in the unselected style so onClick can then highlight just the picked one.
     */
    private void init() {

        tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv1.setTextSize(14);
        tv2.setTextSize(14);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // mCurrentType is set before loading so pull-to-refresh, confirmMenu and onHiddenChanged
        // later reload the same tab; the category filter is kept across tab switches.
        if (id == R.id.ll1) {
            mCurrentType = 1;
            init();
            tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor));
            tv1.setTextSize(15);
            getDatas();
        } else if (id == R.id.ll2) {
            mCurrentType = 2;
            init();
            tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor));
            tv2.setTextSize(15);
            getDatas2();
        } else if (id == R.id.ll_show_dialog) {
            showPopupWindow();
        } else if (id == R.id.img_guanggao) {
            showZoneTypePop();
        }
    }

    /**
     * Each of the three options does the same work when the type actually changes: store the type,
     * relabel, refetch categories for it, reset the parent selection to position 0, clear the
     * lower lists and reload through confirmMenu. confirmMenu runs before the new categories
     * arrive, so it reads position 0 of the current list, which after any earlier load is the "不限"
     * entry, and no category is sent. Picking the type already in use only closes the popups.
     */
    private void showZoneTypePop() {
        if (mZoneTypePopupWindow == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sel_type, null);
            inflate.findViewById(R.id.tv_person).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentOtherZoneType != 1) {
                        mCurrentOtherZoneType = 1;
                        mZonTypeTv.setText("个人");
                        getCategoryInfo();

                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }
                    // The category popup is closed and the window brightness restored even when
                    // the type did not change.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1f);
                    }
                    mZoneTypePopupWindow.dismiss();
                }
            });
            inflate.findViewById(R.id.tv_company).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentOtherZoneType != 2) {
                        mCurrentOtherZoneType = 2;
                        mZonTypeTv.setText("企业");
                        getCategoryInfo();

                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1f);
                    }
                    mZoneTypePopupWindow.dismiss();
                }
            });
            inflate.findViewById(R.id.tv_mechanism).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentOtherZoneType != 3) {
                        mCurrentOtherZoneType = 3;
                        mZonTypeTv.setText("机构");
                        getCategoryInfo();
                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1f);
                    }
                    mZoneTypePopupWindow.dismiss();
                }
            });
            // DialogUtil.showPopuWindow builds the popup anchored to the type label; after that it
            // is only shown or dismissed.
            mZoneTypePopupWindow = DialogUtil.showPopuWindow(mZonTypeTv, inflate);
        }
        // Avoids showing the popup a second time while it is already open.
        if (!mZoneTypePopupWindow.isShowing()) {
            DialogUtil.showPopu(mZoneTypePopupWindow, mZonTypeTv);
        }
    }

    /**
     * Toggles the category drop-down: opening dims the activity window to 0.7 and closing restores
     * 1.
     */
    private void showPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                bgAlpha(1f);
            } else {
                bgAlpha(0.7f);
                popupWindow.showAsDropDown(ll_show_dialog);
            }
        }
    }

    /**
     * Fetches the category tree for the current shop type. Example: the server returns [A, B], so
     * the parent list becomes [不限, A, B] and adapter position 2 means B. Empty data returns early
     * and keeps the previous list.
     */
    private void getCategoryInfo() {
        HttpClient.getInstance()
                .post(HttpUrl.GOODS_CATEGORY_DETAIL, "goods_category_s")
                .params("type", mCurrentOtherZoneType)
                .execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                List<CategoryBean> categoryBeans = JSONObject.parseArray(data, CategoryBean.class);
                mMenuParentList.clear();
                mMenuParentList.addAll(categoryBeans);
                CategoryBean categoryBean = new CategoryBean();
                categoryBean.setCate_name("不限");
                // The "不限" entry has no id; getDatas and getDatas2 recognise it by its name and
                // skip it.
                mMenuParentList.add(0, categoryBean);
                mMenuParentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires three lists, each backed by a fragment-owned list and reporting clicks back to this
     * fragment. Cancel closes without applying, but the adapters keep the selections made, and
     * confirmMenu reads those selections on the next confirm.
     */
    private void initPopupWindow() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_down_menu_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView parentRv = popView.findViewById(R.id.parent_rv);
        parentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMenuParentAdapter = new ZoneDownMenuParentAdapter(getContext(), mMenuParentList);
        parentRv.setAdapter(mMenuParentAdapter);
        RecyclerView childRv = popView.findViewById(R.id.child_rv);
        childRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMenuChildAdapter = new ZoneDownMenuChildAdapter(getContext(), mMenuChildList);
        childRv.setAdapter(mMenuChildAdapter);
        RecyclerView sonRv = popView.findViewById(R.id.son_rv);
        sonRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMenuSonAdapter = new ZoneDownMenuSonAdapter(getContext(), mMenuSonList);
        sonRv.setAdapter(mMenuSonAdapter);

        mMenuParentAdapter.setOnMenuParentItemClickListener(this);
        mMenuChildAdapter.setOnMenuChildItemClickListener(this);
        mMenuSonAdapter.setOnMenuSonItemClickListener(this);
        popView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    bgAlpha(1f);
                }
            }
        });
        popView.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    bgAlpha(1f);
                    // Confirm applies the selections through confirmMenu, which also reloads the
                    // current tab.
                    confirmMenu();
                }
            }
        });
    }

    /**
     * Rebuilds the filter from the adapters' current selections, going down a level only while the
     * level above has a nonzero selection. Example: parent at position 2 and child at 0 set only
     * the parent, so the child and son labels are hidden. The selected tab's list then reloads.
     */
    private void confirmMenu() {
        // Clearing first means any level the checks below do not reach stays null instead of
        // keeping an older choice.
        currentAllCategoryNull();
        int parentCurrentPosition = mMenuParentAdapter.getParentCurrentPosition();
        // Before the categories arrive, or when their request failed, the list is empty: no filter.
        mCurrentParentCategory = parentCurrentPosition < mMenuParentList.size() ? mMenuParentList.get(parentCurrentPosition) : null;
        // Position 0 in each level is the "不限" entry, so a lower level is read only when the level
        // above has a real category.
        if (parentCurrentPosition != 0) {
            int childPosition = mMenuChildAdapter.getChildCurrentPosition();
            if (childPosition != 0) {
                mCurrentChildCategory = mMenuChildList.get(childPosition);
                if (childPosition != 0) {
                    // The son position may be 0, in which case the "不限" son is stored; its label
                    // still shows, but the loaders skip it by name. Example: parent 1, child 2,
                    // son 0 sends the child's id as category_id.
                    int sonCurrentPosition = mMenuSonAdapter.getSonCurrentPosition();
                    mCurrentSonCategory = mMenuSonList.get(sonCurrentPosition);
                }
            }
        }
        // The parent label is not hidden when no parent is stored; it keeps its previous text.
        if (mCurrentParentCategory != null) {
            mParentCategoryTv.setText(mCurrentParentCategory.getCate_name());
        }
        if (mCurrentChildCategory != null) {
            mChildCategoryTv.setVisibility(View.VISIBLE);
            mChildCategoryTv.setText(mCurrentChildCategory.getCate_name());
        } else {
            mChildCategoryTv.setVisibility(View.GONE);
        }
        if (mCurrentSonCategory != null) {
            mSonCategoryTv.setVisibility(View.VISIBLE);
            mSonCategoryTv.setText(mCurrentSonCategory.getCate_name());
        } else {
            mSonCategoryTv.setVisibility(View.GONE);
        }
        loadCurrentTab();
    }

    /**
     * Tab 1 loads through getDatas; any other value of mCurrentType loads through getDatas2.
     */
    private void loadCurrentTab() {
        if (mCurrentType == 1) {
            getDatas();
        } else {
            getDatas2();
        }
    }

    private void currentAllCategoryNull() {
        mCurrentParentCategory = null;
        mCurrentChildCategory = null;
        mCurrentSonCategory = null;
    }

    @Override
    public void onMenuParentItemClickListener(int position) {
        // Ignores positions past the end of the list.
        if (mMenuParentList.size() - 1 < position) {
            return;
        }
        mMenuParentAdapter.updateSelectedItem(position);
        CategoryBean categoryBean = mMenuParentList.get(position);
        // Choosing "不限" empties the child level and returns without touching the son list.
        if (position == 0) {
            //不限
            mMenuChildList.clear();
            mMenuChildAdapter.notifyDataSetChanged();
            return;
        }
        // A new parent makes the old son level meaningless, so it is cleared before the child
        // level is rebuilt.
        mMenuSonList.clear();
        mMenuSonAdapter.notifyDataSetChanged();
        if (categoryBean != null) {
            List<CategoryBean.SonBeanX> son = categoryBean.getSon();
            mMenuChildList.clear();
            // The child level becomes this parent's sons led by a new "不限" entry, and that entry
            // is selected.
            mMenuChildList.addAll(son);
            CategoryBean.SonBeanX sonBeanX = new CategoryBean.SonBeanX();
            sonBeanX.setCate_name("不限");
            mMenuChildList.add(0, sonBeanX);
            mMenuChildAdapter.updateChildSelectItem(0);
        }
    }

    @Override
    public void onMenuChildItemClickListener(int position) {
        // Same bounds check as the parent handler.
        if (mMenuChildList.size() - 1 < position) {
            return;
        }
        mMenuChildAdapter.updateChildSelectItem(position);
        // Choosing the child "不限" empties the son level.
        if (position == 0) {
            mMenuSonList.clear();
            mMenuSonAdapter.notifyDataSetChanged();
            return;
        }
        CategoryBean.SonBeanX sonBeanX = mMenuChildList.get(position);
        if (sonBeanX != null) {
            // Rebuilds the son level from this child, with a "不限" entry at position 0 selected.
            List<CategoryBean.SonBeanX.SonBean> son = sonBeanX.getSon();
            mMenuSonList.clear();
            mMenuSonList.addAll(son);
            CategoryBean.SonBeanX.SonBean sonBean = new CategoryBean.SonBeanX.SonBean();
            sonBean.setCate_name("不限");
            mMenuSonList.add(0, sonBean);
            mMenuSonAdapter.updateSonSelectedItem(0);
        }
    }

    @Override
    public void OnMenuSonItemClickListener(int position) {
        // Only records the son selection; confirmMenu reads it later.
        mMenuSonAdapter.updateSonSelectedItem(position);
    }

    /**
     * Inner class, so it reaches the fragment's activity, dialog and upload method directly.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {
        /**
         * The same list object as mProductList, so a refill of that list changes what this adapter
         * shows.
         */
        List<YongyouBean.DataBean.ProductListBean> products;

        public MyRecycleViewAdapter(List<YongyouBean.DataBean.ProductListBean> mProductsBean, int type) {
            products = mProductsBean;
        }

        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_other_up, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.tvStoreName.setText(products.get(position).getStore_name());
            // Price is shown with a ¥ prefix.
            holder.tvPrice.setText("¥" + products.get(position).getPrice());
            holder.collection_num.setText(products.get(position).getCollection_num() + "");
            holder.nuy_staus.setText("购买同款");
            holder.nuy_staus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens order confirmation for this product, passing its image, price, id and
                    // store name.
                    QueDingOrder2Activity.forward(getActivity(), null, "配送", "1", "", products.get(position).getImage(), products.get(position).getPrice(), products.get(position).getId() + "", products.get(position).getStore_name(), "");
                }
            });
            // An empty contract list hides the upload button and a non-empty one shows it; any
            // exception here is caught and binding goes on.
            try {
                if (products.get(position).getContract().size() == 0) {
                    holder.tvUpload.setVisibility(View.GONE);
                } else {
                    holder.tvUpload.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
            }
            holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uploads only the first contract entry, together with the product's relation
                    // id.
                    upload(products.get(position).getContract().get(0), products.get(position).getRelation_id());
                }
            });
            // add_time is turned into a string before TimeUtils.getStrTime formats it.
            holder.tvTime.setText("" + TimeUtils.getStrTime(products.get(position).getAdd_time() + ""));
            holder.collection_num.setText(String.valueOf(products.get(position).getCollection_num()));
            holder.tvfabulous_num.setText(String.valueOf(products.get(position).getFabulous_num()));
            holder.tv_sales.setText(products.get(position).getSales() + "人购买");
            // is_fabulous 1 gives the liked label in blue; any other value gives the not-liked
            // label in grey.
            if (products.get(position).getIs_fabulous() == 1) {
                holder.mIsDianZan.setText("已点赞");
                holder.mIsDianZan.setTextColor(Color.parseColor("#ff1869e0"));
            } else {
                holder.mIsDianZan.setText("未点赞");
                holder.mIsDianZan.setTextColor(Color.parseColor("#ff999999"));
            }
            // is_pay follows the same rule: 1 is blue, anything else is grey.
            if (products.get(position).getIs_pay() == 1) {
                holder.isBuy.setText("购买的");
                holder.isBuy.setTextColor(Color.parseColor("#ff1869e0"));
            } else {
                holder.isBuy.setText("未购买");
                holder.isBuy.setTextColor(Color.parseColor("#ff999999"));
            }
            // The image URL is HttpUrl.URLIMG followed by the product's image path.
            Glide.with(getActivity()).load(HttpUrl.URLIMG + products.get(position).getImage()).into(holder.ivheader);

            // Tapping the sales count opens the purchaser list for this product id.
            holder.tv_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllPurchaseActivity.class);
                    intent.putExtra("id", String.valueOf(products.get(position).getId()));
                    startActivity(intent);
                }
            });

            // Likes and favourites open the same CollectionActivity, told apart only by the title
            // passed.
            holder.tvfabulous_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectionActivity.forward(getContext(), "所有点赞", String.valueOf(products.get(position).getId()));
                }
            });
            holder.collection_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectionActivity.forward(getContext(), "所有收藏", String.valueOf(products.get(position).getId()));
                }
            });

        }


        /**
         * Sends relation_id with the stored bearer token under the "Authori-zation" header, tagged
         * with the adapter. On status 200 it flips the item's is_share: 1 becomes 0, anything else
         * becomes 1, then redraws the list.
         */
        private void shareProduct(int is_share, int relation_id, int position) {
            if (null != dialog) {
                dialog.show();
            }
            OkGo.<String>post(HttpUrl.ZONE_SHARE_PRODUCT)
                    .tag(this)
                    .params("relation_id", relation_id)
                    .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                    .isMultipart(true)
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    // The dialog is dismissed before the body is checked, so it closes on success
                    // answers of any status.
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        if (jsonObject.getIntValue("status") == 200) {
                            if (is_share == 1) {
                                products.get(position).setIs_share(0);
                                notifyDataSetChanged();
                            } else {
                                products.get(position).setIs_share(1);
                                notifyDataSetChanged();
                            }


                        }

                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // Size of the shared product list.
            return products.size();
        }

        /**
         * Looks up the row's views once so each bind only sets values.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView tvStoreName;
            ImageView ivheader;
            TextView tvPrice;
            TextView tvfabulous_num, isBuy;
            TextView collection_num;
            TextView nuy_staus;
            TextView tv_sales;
            TextView tvUpload;
            TextView tvTime;
            RecyclerView mRecycelview;
            TextView mIsDianZan, mIsCollection;
            TextView mIsShare;
            TextView mKeHuoDeShouYiTv;
            TextView mYiWaiShouYiTv;
            RelativeLayout mYongYouRl;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                tvStoreName = itemView.findViewById(R.id.store_name);
                ivheader = itemView.findViewById(R.id.iv_head);
                tvPrice = itemView.findViewById(R.id.tv_price);
                tvfabulous_num = itemView.findViewById(R.id.fabulous_num);
                collection_num = itemView.findViewById(R.id.collection_num);
                nuy_staus = itemView.findViewById(R.id.nuy_staus);
                tv_sales = itemView.findViewById(R.id.tv_sales);
                tvUpload = itemView.findViewById(R.id.tv_upload);
                tvTime = itemView.findViewById(R.id.tv_time);
                mRecycelview = itemView.findViewById(R.id.recyclerview);
                mIsDianZan = itemView.findViewById(R.id.is_dianzan);
                mIsCollection = itemView.findViewById(R.id.is_collection);
                mIsShare = itemView.findViewById(R.id.is_share);
                mKeHuoDeShouYiTv = itemView.findViewById(R.id.kehuode_shouyi);
                mYiWaiShouYiTv = itemView.findViewById(R.id.yiwai_shouyi);
                mYongYouRl = itemView.findViewById(R.id.rl_yongyou);
                isBuy = itemView.findViewById(R.id.is_buy);
            }
        }
    }


    /**
     * Reloads the selected tab's list each time the fragment becomes visible again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCurrentTab();
        }
    }

    /**
     * Sets the alpha of the whole activity window; the popups use 0.7 to dim it while open and 1
     * to restore it.
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Posts one contract and its relation id with the bearer token from SpUtil, tagged with the
     * fragment. A success shows the server's "msg" as a toast; onError is empty, so a failed
     * request shows nothing.
     */
    private void upload(String contract, int relation_id) {
        OkGo.<String>post(HttpUrl.upload_contract)
                .tag(this)
                .params("relation_id", relation_id)
                .params("contract", contract)
                .headers("Authori-zation", "Bearer " +
                SpUtil.getInstance().
                        getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = JSON.parseObject(body);
                ToastUtil.show(jsonObject.getString("msg"));
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    /**
     * Builds category_id from the deepest confirmed level that is not "不限", then loads this user's
     * products for tab 1. Example: parent id 5 and child id 12 with son "不限" send "12"; with no
     * filter it sends an empty string.
     */
    private void getDatas() {
        dialog.show();
        String categoryId = "";
        if (mCurrentParentCategory != null) {
            if (!mCurrentParentCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentParentCategory.getId());
            }
        }
        if (mCurrentChildCategory != null) {
            if (!mCurrentChildCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentChildCategory.getId());
            }
        }

        if (mCurrentSonCategory != null) {
            if (!mCurrentSonCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentSonCategory.getId());
            }
        }
        // Tagged with the fragment, so onDestroyView cancels it together with the other requests
        // the fragment tagged.
        OkGo.<String>post(HttpUrl.OTHER_ZONE_HAVED)
                .tag(this)
                .params("uid", mUserId)
                .params("category_id", categoryId)
                .params("shop_type", mCurrentOtherZoneType)
                .headers("Authori-zation", "Bearer " +
                        SpUtil.getInstance().
                                getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The refresh indicator stops as soon as any answer arrives, before parsing.
                mZonRefresh.finishRefresh();
                String body = response.body();
                JSONObject jsonObject = JSON.parseObject(body);
                Gson gson = new Gson();
                // Gson maps the whole body onto YongyouBean; a null result skips the updates below
                // but still dismisses the dialog.
                YongyouBean yongyouBean = gson.fromJson(body, YongyouBean.class);
                if (null != yongyouBean) {
                    // A status other than 200 shows the server message and keeps the product list
                    // as it was.
                    if(yongyouBean.getStatus() != 200) {
                        dialog.dismiss();
                        ToastUtil.show(yongyouBean.getMsg());
                        return;
                    }
                    // The chat button uses the id from this answer from now on.
                    mHuanxin_id = yongyouBean.getData().getUser_info().getHuanxin_id();
                    mProductList.clear();
                    mProductList.addAll(yongyouBean.getData().getProduct_list());
                    // Concatenation turns the shop id into a string, so a shop id of 0 becomes
                    // "0".
                    mShopId = "" + yongyouBean.getData().getUser_info().getShop_id();
                    Glide.with(getActivity()).load(HttpUrl.URLIMG + yongyouBean.getData().getUser_info().getAvatar()).into(imageView);
                    // A new adapter over the refilled shared list; it is attached to the list
                    // further down.
                    mAdapter = new MyRecycleViewAdapter(mProductList, 1);
                    tvNiackName.setText(yongyouBean.getData().getUser_info().getNickname());
                    // Posts the nickname on the default EventBus; getDatas2 does not post this
                    // event.
                    OtherSpaceEvent event=new OtherSpaceEvent();
                    event.setUserName(yongyouBean.getData().getUser_info().getNickname());
                    EventBus.getDefault().post(event);
                    // String.valueOf turns a null company into "null", which is treated like an
                    // empty one and hides the label.
                    if (TextUtils.isEmpty(String.valueOf(yongyouBean.getData().getUser_info().getCompany())) || TextUtils.equals(String.valueOf(yongyouBean.getData().getUser_info().getCompany()), "null")) {
                        tvCompany.setVisibility(View.GONE);
                    } else {
                        tvCompany.setVisibility(View.VISIBLE);
                        tvCompany.setText(yongyouBean.getData().getUser_info().getCompany() + "");
                    }
                    mRecycleview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();

            }

            // On a network or parse failure the list and header keep their previous content.
            @Override
            public void onError(Response<String> response) {
                mZonRefresh.finishRefresh();
                dialog.dismiss();
            }
        });


    }


    /**
     * Same request shape and parsing as getDatas, but for tab 2 against OTHER_ZONE_RECOMMEND; it
     * builds the adapter with type 2 and posts no nickname event.
     */
    private void getDatas2() {
        dialog.show();
        String categoryId = "";
        // Same deepest-level rule as getDatas: each later level that is set and not "不限" overrides
        // the id taken from the level above.
        if (mCurrentParentCategory != null) {
            if (!mCurrentParentCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentParentCategory.getId());
            }
        }
        if (mCurrentChildCategory != null) {
            if (!mCurrentChildCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentChildCategory.getId());
            }
        }
        if (mCurrentSonCategory != null) {
            if (!mCurrentSonCategory.getCate_name().equals("不限")) {
                categoryId = String.valueOf(mCurrentSonCategory.getId());
            }
        }
        OkGo.<String>post(HttpUrl.OTHER_ZONE_RECOMMEND)
                .tag(this)
                .params("uid", mUserId)
                .params("category_id", categoryId)
                .params("shop_type", mCurrentOtherZoneType)
                .headers("Authori-zation", "Bearer " +
                        SpUtil.getInstance().
                                getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops the refresh indicator before parsing, as getDatas does.
                mZonRefresh.finishRefresh();
                String body = response.body();
                JSONObject jsonObject = JSON.parseObject(body);
                Gson gson = new Gson();
                YongyouBean yongyouBean = gson.fromJson(body, YongyouBean.class);
                if (null != yongyouBean) {
                    // A failure status keeps the current list and shows the server message.
                    if(yongyouBean.getStatus() != 200) {
                        dialog.dismiss();
                        ToastUtil.show(yongyouBean.getMsg());
                        return;
                    }
                    // Replaces the chat id, shop id, avatar, nickname and company exactly as
                    // getDatas does.
                    mHuanxin_id = yongyouBean.getData().getUser_info().getHuanxin_id();
                    mProductList.clear();
                    mProductList.addAll(yongyouBean.getData().getProduct_list());
                    mShopId = "" + yongyouBean.getData().getUser_info().getShop_id();
                    Glide.with(getActivity()).load(HttpUrl.URLIMG + yongyouBean.getData().getUser_info().getAvatar()).into(imageView);
                    mAdapter = new MyRecycleViewAdapter(mProductList, 2);
                    tvNiackName.setText(yongyouBean.getData().getUser_info().getNickname());

                    if (TextUtils.isEmpty(String.valueOf(yongyouBean.getData().getUser_info().getCompany())) || TextUtils.equals(String.valueOf(yongyouBean.getData().getUser_info().getCompany()), "null")) {
                        tvCompany.setVisibility(View.GONE);
                    } else {
                        tvCompany.setVisibility(View.VISIBLE);
                        tvCompany.setText(yongyouBean.getData().getUser_info().getCompany() + "");
                    }
                    mRecycleview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();

            }

            // A failed request leaves the header and list unchanged.
            @Override
            public void onError(Response<String> response) {
                mZonRefresh.finishRefresh();
                dialog.dismiss();
            }
        });
    }
}
