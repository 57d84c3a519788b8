/*
 * Shows the user's personal space: a header with avatar, nickname, company and shop link, and a
 * product list loaded from one of two endpoints chosen by the tab in mCurrentType. A three-level
 * category popup and a type selector narrow each load. confirmMenu turns the menu adapters'
 * selected positions into the mCurrent*Category fields, which getDatas and getDatas2 read to build
 * the category_id they send. Both loads clear and refill the single mProductList, wrap it in a new
 * MyRecycleViewAdapter and switch between the list and the no-data view. Rows let the user buy,
 * view or upload a contract, or toggle sharing, which flips the row's state in place when the
 * server answers with status 200.
 */
package com.ct.dianshang.fragment;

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
import android.widget.LinearLayout;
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
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AllPurchaseActivity;
import com.ct.dianshang.activity.CollectionActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.OurDongTaiActivity;
import com.ct.dianshang.activity.PhotoListActivity;
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.activity.UploadContractActivity;
import com.ct.dianshang.adapter.ZoneDownMenuChildAdapter;
import com.ct.dianshang.adapter.ZoneDownMenuParentAdapter;
import com.ct.dianshang.adapter.ZoneDownMenuSonAdapter;
import com.ct.dianshang.bean.CategoryBean;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own tab and popup-trigger clicks and for taps in all three menu adapters, so
 * taps in the popup's lists come back to the three item-click methods below.
 */
public class Fragment3 extends Fragment implements View.OnClickListener, ZoneDownMenuParentAdapter.OnMenuParentItemClickListener,
        ZoneDownMenuChildAdapter.OnMenuChildItemClickListener, ZoneDownMenuSonAdapter.OnMenuSonItemClickListener {
    private ImageView imageView;
    private RecyclerView mRecycleview;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * view is the inflated root; initRecycleview looks up the list inside it, so it must be set
     * before that call.
     */
    View view, view1, view2;
    TextView tv1, tv2;
    private MyRecycleViewAdapter mAdapter;
    private ImageView img_is_fabulous;
    private TextView tvNiackName;
    private TextView tvCompany;
    private PopupWindow popupWindow;
    private View ll_show_dialog;

    //弹窗
    private ZoneDownMenuParentAdapter mMenuParentAdapter;
    private ZoneDownMenuChildAdapter mMenuChildAdapter;
    private ZoneDownMenuSonAdapter mMenuSonAdapter;
    private View rl_yongyou;


    /**
     * Filled from the user info of each load; an empty value or "0" means the user has no shop,
     * and the header icon then shows an alert instead of opening the shop page.
     */
    private String mShopId;
    //暂无数据
    private LinearLayout mNoDataLl;

    //父类
    private TextView mParentCategoryTv;
    /**
     * Backs mMenuParentAdapter. After each category load, index 0 is the "不限" entry, which
     * confirmMenu treats as no filter.
     */
    private List<CategoryBean> mMenuParentList = new ArrayList<>();
    //子类
    private TextView mChildCategoryTv;
    /**
     * Backs mMenuChildAdapter: the chosen parent's children with a "不限" entry at index 0, emptied
     * when the parent choice is 0 or the type changes.
     */
    private List<CategoryBean.SonBeanX> mMenuChildList = new ArrayList<>();

    private TextView mSonCategoryTv;
    /**
     * Backs mMenuSonAdapter in the same way, one level below mMenuChildList.
     */
    private List<CategoryBean.SonBeanX.SonBean> mMenuSonList = new ArrayList<>();


    /**
     * The selection applied by the last confirmMenu; levels not chosen stay null. The loads send
     * the id of the deepest non-null one whose name is not "不限".
     */
    private CategoryBean mCurrentParentCategory;
    private CategoryBean.SonBeanX mCurrentChildCategory;
    private CategoryBean.SonBeanX.SonBean mCurrentSonCategory;
    private TextView mZonTypeTv;
    /**
     * Built on the first showZoneTypePop call and reused after that.
     */
    private PopupWindow mZoneTypePopupWindow;
    /**
     * 1 loads through getDatas and 2 through getDatas2. Row binding also reads it to show or hide
     * each row's mYongYouRl block, so set it before a reload.
     */
    private int mCurrentType = 1;
    /**
     * Sent as "type" when fetching categories and as "shop_type" with each product load. Changing
     * it refetches the category tree.
     */
    private int mCurrentZoneType = 1;//当前品和类型  1 个人 2 企业 3机构
    private SmartRefreshLayout mZonRefresh;

    private ImageView ivDongtai;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 为fragment加载布局

        view = inflater.inflate(R.layout.fragment_3, null);
        mNoDataLl = view.findViewById(R.id.no_data_ll);
        mParentCategoryTv = view.findViewById(R.id.parent_category);
        mChildCategoryTv = view.findViewById(R.id.child_category);
        mSonCategoryTv = view.findViewById(R.id.son_category);
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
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
        // Built here before the first load, because getDatas and getDatas2 call show on it without
        // a null check.
        dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false); //点击Dialog外部区域不关闭Dialog
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        mZonTypeTv = view.findViewById(R.id.img_guanggao);
        mZonTypeTv.setOnClickListener(this);
        mZonRefresh = view.findViewById(R.id.refresh);
        // Pull-to-refresh reloads whichever tab is active. Both loads call finishRefresh in their
        // success and error callbacks, so the spinner stops either way.
        mZonRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mCurrentType == 1) {
                    getDatas();
                } else {
                    getDatas2();
                }
            }
        });

        // Setting a listener makes this view clickable, so taps on it are used up here and do not
        // reach the views beneath it.
        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //各种点击事件
        ivDongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OurDongTaiActivity.forward(getActivity(), "我的动态", SpUtil.getInstance().getStringValue("user_id") + "");

            }
        });

        img_is_fabulous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A shop id that is empty or "0" means the user is not a seller.
                if (!TextUtils.isEmpty(mShopId) && !TextUtils.equals("0", mShopId)) {
                    DianPuActivity.forward(getActivity(), mShopId);
                } else {
                    new AlertView("温馨提示", "您暂不是卖家,暂无卖家主页", null, new String[]{"确定"}, null,
                            getContext(), AlertView.Style.Alert, null).show();
                }
            }
        });

        // The order matters. The list and the popup, which creates mMenuParentAdapter, must exist
        // before getDatas and getCategoryInfo, whose callbacks set an adapter on mRecycleview and
        // notify mMenuParentAdapter.
        initRecycleview();
        initPopupWindow();
        getDatas();
        getCategoryInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the active tab each time the fragment resumes, so changes made in screens opened
        // from a row show up on return.
        if (1 == mCurrentType) {
            getDatas();
        } else {
            getDatas2();
        }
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

        // A vertical list that is not reversed.
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycleview.setLayoutManager(mLinearLayoutManager);

    }

    /**
     * Puts both tabs back to their unselected look: color textColor2, size 14 and both indicator
     * views hidden. onClick then highlights only the chosen tab.
     */
    private void init() {
        tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor2));
        tv1.setTextSize(14);
        tv2.setTextSize(14);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
    }

    /**
     * The tab cases set mCurrentType before loading, because the load callbacks and row binding
     * read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll1:
                mCurrentType = 1;
                init();
                tv1.setTextColor(getActivity().getResources().getColor(R.color.textColor));
                tv1.setTextSize(15);
                getDatas();

                break;
            case R.id.ll2:
                mCurrentType = 2;
                init();
                tv2.setTextColor(getActivity().getResources().getColor(R.color.textColor));
                tv2.setTextSize(15);
                getDatas2();

                break;
            case R.id.ll_show_dialog:
                showPopupWindow();

                break;
            case R.id.img_guanggao:
                showZoneTypePop();
                break;
        }
    }


    //品牌类型pop
    private void showZoneTypePop() {
        // The three option handlers below share one pattern and differ only in the type value (1,
        // 2 or 3) and its label.
        if (null == mZoneTypePopupWindow) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sel_type, null);
            view.findViewById(R.id.tv_person).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only on a real change. It refetches categories for the new type, resets
                    // the parent choice to 0, clears the lower lists and calls confirmMenu.
                    // Position 0 of the old parent list is the "不限" entry, so the filter goes back
                    // to none and the active tab reloads under the new type.
                    if (mCurrentZoneType != 1) {
                        mCurrentZoneType = 1;
                        mZonTypeTv.setText("个人");
                        //请求数据
                        getCategoryInfo();
                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }
                    // Closes the category popup too if it is open and restores full window
                    // opacity, since its contents belong to the old type.
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1.0f);
                    }
                    mZoneTypePopupWindow.dismiss();

                }
            });
            view.findViewById(R.id.tv_company).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentZoneType != 2) {
                        mCurrentZoneType = 2;
                        mZonTypeTv.setText("企业");
                        getCategoryInfo();
                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1.0f);

                    }
                    mZoneTypePopupWindow.dismiss();
                }
            });
            view.findViewById(R.id.tv_mechanism).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentZoneType != 3) {
                        mCurrentZoneType = 3;
                        mZonTypeTv.setText("机构");
                        getCategoryInfo();
                        mMenuParentAdapter.updateSelectedItem(0);
                        mMenuChildList.clear();
                        mMenuSonList.clear();
                        confirmMenu();
                    }
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        bgAlpha(1.0f);
                    }
                    mZoneTypePopupWindow.dismiss();
                }
            });
            // DialogUtil builds the popup around the inflated options view, anchored to
            // mZonTypeTv.
            mZoneTypePopupWindow = DialogUtil.showPopuWindow(mZonTypeTv, view);
        }

        // Shows it only when it is not already visible, so a second tap does not show it again.
        if (!mZoneTypePopupWindow.isShowing()) {
            DialogUtil.showPopu(mZoneTypePopupWindow, mZonTypeTv);
        }
    }


    /**
     * Toggles the category popup. The window is dimmed to 0.7 while it is open and set back to 1.0
     * when it closes. popupWindow is null only before initPopupWindow runs.
     */
    private void showPopupWindow() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                bgAlpha(1.0f);
            } else {
                bgAlpha(0.7f);
                popupWindow.showAsDropDown(ll_show_dialog);
            }
        }
    }

    /**
     * 获取品牌分类信息
     */
    private void getCategoryInfo() {
        // On success the parent list is replaced with the parsed categories and a "不限" entry is
        // put at index 0. For example, 3 categories from the server give a list of 4, where
        // positions 1 to 3 are the server's items. Empty data leaves the list as it was.
        HttpClient.getInstance().post(HttpUrl.GOODS_CATEGORY_DETAIL, "goods_category_s")
                .params("type", mCurrentZoneType)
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
                        mMenuParentList.add(0, categoryBean);
                        mMenuParentAdapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * Each of the three lists is bound to one of the shared menu lists, so the item-click handlers
     * change a list and then notify its adapter. Cancel closes the popup without applying
     * anything; confirm closes it and applies the choice through confirmMenu.
     */
    private void initPopupWindow() {
        //加载popwindow
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_down_menu_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //初始化控件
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


        //初始化点击事件
        //取消
        popView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    bgAlpha(1.0f);
                }
            }
        });
        //确定
        popView.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    bgAlpha(1.0f);
                    confirmMenu();
                }
            }
        });
    }

    //选择弹窗
    private void confirmMenu() {
        // Cleared first, so any level not reached below stays null and gets no label.
        currentAllCategoryNull();
        int parentCurrentPosition = mMenuParentAdapter.getParentCurrentPosition();
        // Before the categories arrive, or when their request failed, the list is empty: no filter.
        mCurrentParentCategory = parentCurrentPosition < mMenuParentList.size() ? mMenuParentList.get(parentCurrentPosition) : null;
        //判断：若父菜单所选为不限，则子菜单同样不限
        if (0 != parentCurrentPosition) {
            int childCurrentPosition = mMenuChildAdapter.getChildCurrentPosition();
            if (0 != childCurrentPosition) {
                mCurrentChildCategory = mMenuChildList.get(childCurrentPosition);
                if (0 != childCurrentPosition) {
                    int sonCurrentPosition = mMenuSonAdapter.getSonCurrentPosition();
                    mCurrentSonCategory = mMenuSonList.get(sonCurrentPosition);
                }
            }

        }
        // The parent label keeps its old text when nothing is selected. The child and son labels
        // are hidden when their level is null.
        if (null != mCurrentParentCategory) {
            mParentCategoryTv.setText(mCurrentParentCategory.getCate_name());
        }
        if (null != mCurrentChildCategory) {
            mChildCategoryTv.setVisibility(View.VISIBLE);
            mChildCategoryTv.setText(mCurrentChildCategory.getCate_name());
        } else {
            mChildCategoryTv.setVisibility(View.GONE);
        }
        if (null != mCurrentSonCategory) {
            mSonCategoryTv.setVisibility(View.VISIBLE);
            mSonCategoryTv.setText(mCurrentSonCategory.getCate_name());
        } else {
            mSonCategoryTv.setVisibility(View.GONE);
        }
        // Applies the new filter by reloading the active tab.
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

    /**
     * Taps past the end of the list are ignored. Position 0 empties the child list and stops
     * there. Any other position empties the son list and fills the child list from the chosen
     * parent's children, with "不限" at index 0 and selected. For example, a parent with 2 children
     * gives a child list of 3.
     */
    @Override
    public void onMenuParentItemClickListener(int position) {
        if (mMenuParentList.size() - 1 >= position) {
            mMenuParentAdapter.updateSelectedItem(position);
            CategoryBean categoryBean = mMenuParentList.get(position);
            if (position == 0) {
                mMenuChildList.clear();
                mMenuChildAdapter.notifyDataSetChanged();
                return;
            } else {
                mMenuSonList.clear();
                mMenuSonAdapter.notifyDataSetChanged();
            }
            if (null != categoryBean) {
                List<CategoryBean.SonBeanX> child = categoryBean.getSon();
                mMenuChildList.clear();
                mMenuChildList.addAll(child);
                CategoryBean.SonBeanX sonBeanX = new CategoryBean.SonBeanX();
                sonBeanX.setCate_name("不限");
                mMenuChildList.add(0, sonBeanX);
                mMenuChildAdapter.updateChildSelectItem(0);
            }
        }
    }

    /**
     * Works the same way one level down. Position 0 empties the son list. Any other position fills
     * it from the chosen child's children, with "不限" at index 0 and selected.
     */
    @Override
    public void onMenuChildItemClickListener(int position) {
        if (mMenuChildList.size() - 1 >= position) {
            mMenuChildAdapter.updateChildSelectItem(position);
            if (position == 0) {
                mMenuSonList.clear();
                mMenuSonAdapter.notifyDataSetChanged();
                return;
            } else {
                CategoryBean.SonBeanX sonBeanX = mMenuChildList.get(position);
                if (null != sonBeanX) {
                    List<CategoryBean.SonBeanX.SonBean> sons = sonBeanX.getSon();
                    mMenuSonList.clear();
                    mMenuSonList.addAll(sons);
                    CategoryBean.SonBeanX.SonBean sonBean = new CategoryBean.SonBeanX.SonBean();
                    sonBean.setCate_name("不限");
                    mMenuSonList.add(0, sonBean);
                    mMenuSonAdapter.updateSonSelectedItem(0);
                }
            }
        }
    }

    // 子列表点击事件
    @Override
    public void OnMenuSonItemClickListener(int position) {
        mMenuSonAdapter.updateSonSelectedItem(position);
    }

    /**
     * Reloads the active tab when the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (1 == mCurrentType) {
                getDatas();
            } else {
                getDatas2();
            }

        }
    }

    /**
     * 添加背景透明度
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Sends relation_id and the contract string as a multipart post with the stored bearer token,
     * then shows the server's "msg" field as a toast. Errors are ignored.
     */
    private void upload(String contract, int relation_id) {
        OkGo.<String>post(HttpUrl.upload_contract)
                .tag(this)
                .params("relation_id", relation_id)
                .params("contract", contract)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().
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
     * One progress dialog shared by both loads and by shareProduct.
     */
    ProgressDialog dialog = null;

    /**
     * Builds category_id so that each deeper level overrides the one above. For example, parent 5
     * with child "不限" sends "5"; parent 5, child 12 and son 30 send "30". With no selection an
     * empty string is sent.
     */
    private void getDatas() {
        String category = "";
        dialog.show();
        if (null != mCurrentParentCategory && !mCurrentParentCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentParentCategory.getId());
        }
        if (null != mCurrentChildCategory && !mCurrentChildCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentChildCategory.getId());
        }
        if (null != mCurrentSonCategory && !mCurrentSonCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentSonCategory.getId());
        }
        // Tagged with the fragment, so the cancelTag call in onDestroyView drops it if the view
        // goes away.
        OkGo.<String>post(HttpUrl.oneself_space_have)
                .tag(this)
                .params("category_id", category)
                .params("shop_type", mCurrentZoneType)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().
                        getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mZonRefresh.finishRefresh();
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();
                        YongyouBean yongyouBean = gson.fromJson(body, YongyouBean.class);
                        if (yongyouBean != null) {
                            // The list is cleared even when data is null, so a reply without data
                            // ends with an empty list and the no-data view.
                            mProductList.clear();
                            if (yongyouBean.getData() != null && yongyouBean.getData().getProduct_list() != null) {
                                mProductList.addAll(yongyouBean.getData().getProduct_list());

                            }
                            // With no data the shop id becomes empty, so the header icon then
                            // shows the "not a seller" alert.
                            if (yongyouBean.getData() != null)
                                mShopId = yongyouBean.getData().getUser_info().getShop_id() + "";
                            else
                                mShopId = "";

                            if (yongyouBean.getData() != null) {
                                // If the avatar fails to load, the launcher icon is shown instead.
                                Glide.with(getActivity()).load(HttpUrl.URLIMG + yongyouBean.getData().getUser_info().getAvatar()).error(R.mipmap.ic_launcher).into(imageView);
                            }
                            // A new adapter is built on each load, but it wraps the same
                            // mProductList instance, which is cleared and refilled in place.
                            mAdapter = new MyRecycleViewAdapter(mProductList, 1);
                            if (yongyouBean.getData() != null)
                                tvNiackName.setText(yongyouBean.getData().getUser_info().getNickname());
                            else
                                tvNiackName.setText("");

                            if (yongyouBean.getData() != null) {
                                // String.valueOf turns a null company into the text "null", so
                                // both an empty and a null company hide the company line.
                                if (!TextUtils.isEmpty(String.valueOf(yongyouBean.getData().getUser_info().getCompany())) && !TextUtils.equals(String.valueOf(yongyouBean.getData().getUser_info().getCompany()), "null")) {
                                    tvCompany.setVisibility(View.VISIBLE);
                                    tvCompany.setText(yongyouBean.getData().getUser_info().getCompany() + "");
                                } else {
                                    tvCompany.setVisibility(View.GONE);
                                }
                            } else {
                                tvCompany.setVisibility(View.GONE);
                            }

                            mRecycleview.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        // Runs even when the reply could not be parsed, so the no-data view always
                        // matches the current size of mProductList.
                        if (mProductList.size() == 0) {
                            mNoDataLl.setVisibility(View.VISIBLE);
                            mRecycleview.setVisibility(View.GONE);
                        } else {
                            mNoDataLl.setVisibility(View.GONE);
                            mRecycleview.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mZonRefresh.finishRefresh();
                        dialog.dismiss();

                    }
                });
    }

    /**
     * Two decimal places with at least one whole digit: 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    private DecimalFormat df = new DecimalFormat("#####0.00");

    /**
     * Uses the same filter as getDatas but a different endpoint. A reply without data leaves the
     * header and mProductList as they were, and a failed avatar load shows no fallback image.
     */
    private void getDatas2() {
        dialog.show();
        String category = "";
        if (null != mCurrentParentCategory && !mCurrentParentCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentParentCategory.getId());
        }
        if (null != mCurrentChildCategory && !mCurrentChildCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentChildCategory.getId());
        }
        if (null != mCurrentSonCategory && !mCurrentSonCategory.getCate_name().equals("不限")) {
            category = String.valueOf(mCurrentSonCategory.getId());
        }
        OkGo.<String>post(HttpUrl.oneself_space_recommend)
                .tag(this)
                .params("category_id", category)
                .params("shop_type", mCurrentZoneType)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().
                        getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mZonRefresh.finishRefresh();
                        String body = response.body();
                        JSONObject jsonObject = JSON.parseObject(body);
                        Gson gson = new Gson();
                        YongyouBean yongyouBean = gson.fromJson(body, YongyouBean.class);
                        // As in getDatas, an empty product list empties the list and shows the
                        // no-data view below.
                        if (yongyouBean != null && yongyouBean.getData() != null) {
                            mProductList.clear();
                            mProductList.addAll(yongyouBean.getData().getProduct_list());

                            mShopId = yongyouBean.getData().getUser_info().getShop_id() + "";
                            Glide.with(getActivity()).load(HttpUrl.URLIMG + yongyouBean.getData().getUser_info().getAvatar()).into(imageView);
                            // Passes 2 as the adapter type for this tab.
                            mAdapter = new MyRecycleViewAdapter(mProductList, 2);
                            tvNiackName.setText(yongyouBean.getData().getUser_info().getNickname());
                            if (!TextUtils.isEmpty(String.valueOf(yongyouBean.getData().getUser_info().getCompany())) && !TextUtils.equals(String.valueOf(yongyouBean.getData().getUser_info().getCompany()), "null")) {
                                tvCompany.setVisibility(View.VISIBLE);
                                tvCompany.setText(yongyouBean.getData().getUser_info().getCompany() + "");
                            } else {
                                tvCompany.setVisibility(View.GONE);
                            }

                            mRecycleview.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        // Uses the same rule as getDatas: the no-data view is shown exactly when
                        // the list is empty.
                        mNoDataLl.setVisibility(mProductList.size() == 0 ? View.VISIBLE : View.GONE);
                        mRecycleview.setVisibility(mProductList.size() == 0 ? View.GONE : View.VISIBLE);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        mZonRefresh.finishRefresh();
                        dialog.dismiss();

                    }
                });
    }

    /**
     * The two tab containers; their clicks are handled in onClick.
     */
    View ll1, ll2;

    /**
     * An inner class, so it reads the fragment's mCurrentType, dialog, df and getContext directly.
     * It binds each product in the list it was given to a layout_up row.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {
        List<YongyouBean.DataBean.ProductListBean> products;

        public MyRecycleViewAdapter(List<YongyouBean.DataBean.ProductListBean> mProductsBean, int type) {
            products = mProductsBean;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_up, parent, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // The block is shown only on tab 1. Both branches set it, so a reused row does not
            // keep the other tab's state.
            if (mCurrentType == 1) {
                holder.mYongYouRl.setVisibility(View.VISIBLE);
            } else {
                holder.mYongYouRl.setVisibility(View.GONE);
            }
            holder.tvStoreName.setText(products.get(position).getStore_name());
            holder.tvPrice.setText("¥" + products.get(position).getPrice());
            holder.collection_num.setText(products.get(position).getCollection_num() + "");
            holder.nuy_staus.setText("立即购买");
            // Opens the product detail screen for this row's id.
            holder.nuy_staus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShangPinInfoActivity.forward(getContext(), String.valueOf(products.get(position).getId()));
                }
            });
            if (products != null) {
                // A non-empty contract list offers "查看合同" (view); a null or empty one offers
                // "上传合同" (upload).
                if ((products.get(position).getContract() != null) && products.get(position).getContract().size() != 0) {
                    holder.tvUpload.setText("查看合同");
                } else {
                    holder.tvUpload.setText("上传合同");
                }
                holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decides by the label set during binding, so the action always matches
                        // what the row shows.
                        if (holder.tvUpload.getText().toString().equals("查看合同")) {
                            List<String> contract = products.get(position).getContract();
                            // Copies the contracts into an ArrayList, the type
                            // PhotoListActivity.forward takes.
                            ArrayList<String> photo = new ArrayList<>(contract);
                            PhotoListActivity.forward(getContext(), photo);
                        } else {
                            new AlertView("温馨提示", "上传合同之前,请先和商家确认合同内容", "取消", new String[]{"确定"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int index) {
                                    // The upload screen opens only for index 0, with this row's
                                    // relation id.
                                    if (index == 0) {
                                        //上传合同
                                        UploadContractActivity.forward(getContext(), String.valueOf(products.get(position).getRelation_id()));
                                    }
                                }
                            }).show();
                        }
                    }
                });
                // add_time is turned into a string before TimeUtils formats it.
                holder.tvTime.setText(TimeUtils.getStrTime("" + products.get(position).getAdd_time()) + "");
                holder.collection_num.setText(products.get(position).getCollection_num() + "");
                holder.tvfabulous_num.setText(products.get(position).getFabulous_num() + "");
                holder.tv_sales.setText(products.get(position).getSales() + "人购买");
                // Paid rows show "购买获得", the share button and the like state. Rows not paid but
                // liked show "点赞获得", hide the share button and show the purchase state. Rows
                // neither paid nor liked show no way of getting, no share button and the like state,
                // so a reused row keeps nothing of the product bound before.
                if (products.get(position).getIs_pay() == 1) {
                    holder.mIsBuy.setText("购买获得");
                    holder.mIsShare.setVisibility(View.VISIBLE);
                    if (products.get(position).getIs_fabulous() == 1) {
                        holder.mIsDianZan.setText("已点赞");
                        holder.mIsDianZan.setTextColor(Color.parseColor("#ff1869e0"));
                    } else {
                        holder.mIsDianZan.setText("未点赞");
                        holder.mIsDianZan.setTextColor(Color.parseColor("#ff999999"));
                    }

                } else if (products.get(position).getIs_fabulous() == 1) {
                    holder.mIsBuy.setText("点赞获得");
                    holder.mIsShare.setVisibility(View.GONE);
                    if (products.get(position).getIs_pay() == 1) {
                        holder.mIsDianZan.setText("已购买");
                        holder.mIsDianZan.setTextColor(Color.parseColor("#ff1869e0"));
                    } else {
                        holder.mIsDianZan.setText("未购买");
                        holder.mIsDianZan.setTextColor(Color.parseColor("#ff999999"));
                    }
                } else {
                    holder.mIsBuy.setText("");
                    holder.mIsShare.setVisibility(View.GONE);
                    holder.mIsDianZan.setText("未点赞");
                    holder.mIsDianZan.setTextColor(Color.parseColor("#ff999999"));
                }

                // Collected rows get the highlight color; all others get grey.
                if (products.get(position).getIs_collection() == 1) {
                    holder.mIsCollection.setText("已收藏");
                    holder.mIsCollection.setTextColor(Color.parseColor("#ff1869e0"));
                } else {
                    holder.mIsCollection.setText("未收藏");
                    holder.mIsCollection.setTextColor(Color.parseColor("#ff999999"));
                }

                // An is_share of 1 shows "隐藏商品", any other value shows "分享商品". The click sends the
                // current value to shareProduct.
                if (products.get(position).getIs_share() == 1) {
                    holder.mIsShare.setText("隐藏商品");
                } else {
                    holder.mIsShare.setText("分享商品");
                }
                // Both profit figures use df, for example 12 shows as "12.00".
                holder.mKeHuoDeShouYiTv.setText(String.valueOf(df.format(products.get(position).getProfit())));
                holder.mYiWaiShouYiTv.setText(String.valueOf(df.format(products.get(position).getAccident_profit())));
                Glide.with(getActivity()).load(HttpUrl.URLIMG + products.get(position).getImage()).into(holder.ivheader);
                holder.mIsShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; rows are rebound after each
                        // data change because the adapter is rebuilt or notified.
                        shareProduct(products.get(position).getIs_share(), products.get(position).getRelation_id(), position);
                    }
                });


                holder.tv_sales.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), AllPurchaseActivity.class);
                        intent.putExtra("id",String.valueOf( products.get(position).getId()));
                        startActivity(intent);
                    }
                });

                holder.tvfabulous_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectionActivity.forward(getContext(), "所有点赞", String.valueOf(products.get(position).getId()));
                    }
                });

                holder.collection_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CollectionActivity.forward(getContext(), "所有收藏", String.valueOf(products.get(position).getId()));
                    }
                });

            }


        }

        /**
         * Shows the shared dialog, posts the relation id and closes the dialog in both callbacks.
         * Only an HTTP success whose body has status 200 changes local state. It then flips
         * is_share (1 becomes 0, anything else becomes 1) and rebinds all rows, so for example
         * "隐藏商品" turns into "分享商品".
         */
        private void shareProduct(int isShare, int id, int position) {
            if (dialog != null) {
                dialog.show();
            }
            OkGo.<String>post(HttpUrl.ZONE_SHARE_PRODUCT)
                    .tag(this)
                    .params("relation_id", id)
                    .headers("Authori-zation", "Bearer " + SpUtil.getInstance().
                            getStringValue("token"))
                    .isMultipart(true)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (response.isSuccessful()) {
                                String body = response.body();
                                JSONObject jsonObject = JSON.parseObject(body);
                                int status = jsonObject.getIntValue("status");
                                if (status == 200) {
                                    products.get(position).setIs_share(isShare == 1 ? 0 : 1);
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }


        @Override
        public int getItemCount() {
            // Follows the size of the shared list, which the loads refill in place.
            return products.size();
        }

        /**
         * Looks up each row's views once, when the row is created, so binding only sets values.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            TextView tvStoreName;
            ImageView ivheader;
            TextView tvPrice;
            TextView tvfabulous_num;
            TextView collection_num;
            TextView nuy_staus;
            TextView tv_sales;
            TextView tvUpload;
            TextView tvTime;
            RecyclerView mRecycelview;

            TextView mIsDianZan;
            TextView mIsCollection;
            TextView mIsShare;
            TextView mIsBuy;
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
                mIsBuy = itemView.findViewById(R.id.is_buy);
                mKeHuoDeShouYiTv = itemView.findViewById(R.id.kehuode_shouyi);
                mYiWaiShouYiTv = itemView.findViewById(R.id.yiwai_shouyi);
                mYongYouRl = itemView.findViewById(R.id.rl_yongyou);

            }
        }
    }

    /**
     * The single product list that every MyRecycleViewAdapter wraps. Loads clear and refill it
     * rather than replacing it.
     */
    List<YongyouBean.DataBean.ProductListBean> mProductList = new ArrayList<>();

}
