/*
 * Shows orders as a paged list filtered by two rows of tabs. The top row (tv1, tv2, tv3) picks the
 * order group and relabels the second row, and the second row picks a status. onClick handles the
 * top row and always ends by calling onViewClicked for the All tab. onViewClicked turns the
 * current group into order_type and the chosen tab into order_status, resets page to 1 and calls
 * getData. getData posts those three fields, fills mData (the list the adapter shows) and drops
 * answers that no longer match the current fields; cancel, confirm and EventBus messages either
 * reload page 1 or remove one order in place.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.OrderListAdapter;
import com.ct.dianshang.bean.OrderListBean;
import com.ct.dianshang.bean.RefreshOrderListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_1_all)
    TextView tv1All;
    @BindView(R.id.v_1_all)
    View v1All;
    @BindView(R.id.tv_1_0)
    TextView tv10;
    @BindView(R.id.v_1_0)
    View v10;
    @BindView(R.id.tv_1_1)
    TextView tv11;
    @BindView(R.id.v_1_1)
    View v11;
    @BindView(R.id.tv_1_2)
    TextView tv12;
    @BindView(R.id.v_1_2)
    View v12;
    @BindView(R.id.tv_1_4)
    TextView tv14;
    @BindView(R.id.v_1_4)
    View v14;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.ll_1_4)
    LinearLayout ll14;
    /**
     * Page number sent with each list request; it starts at 1, grows by one per load-more and is
     * reset to 1 by every tab change and reload.
     */
    private int page = 1;
    /**
     * Order group sent to the server; onViewClicked derives it from mCurrentPostion, mapping
     * position 1 to 1, 2 to 3 and 3 to 2.
     */
    private int order_type = 1;
    /**
     * Status filter sent with each request; 10000 is what the All tab sends, while the other tabs
     * send 0 to 4 depending on order_type.
     */
    private int order_status = 10000;
    /**
     * The list the adapter shows. getData clears it on page 1 and appends later pages, and row
     * positions in the click listener index it directly.
     */
    private List<OrderListBean> mData = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private TextView tv1, tv2, tv3;
    private View layou1, layou2;
    /**
     * Selected top-row tab, 1 to 3 for tv1, tv2 and tv3; onViewClicked reads it to set order_type.
     */
    private int mCurrentPostion = 1;//当前选择的订单分类
    @BindView(R.id.ll_1)
    LinearLayout ll1;

    /**
     * Opens the list with type "0" to "4", choosing group 1's All, tv10, tv11, tv12 or tv14 tab;
     * other strings select no tab. type is read only when isStatus is absent or empty.
     */
    public static void forward(Context context, String type) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the list on a group given as "1", "2" or "3" and parsed with Integer.parseInt, so it
     * must be a decimal number; an empty value falls back to group 1. isStatus must be non-empty:
     * "2" picks tab tv10 and any other value picks tv11.
     */
    public static void forward(Context context, String order_type, String isStatus) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("order_type", order_type);
        intent.putExtra("isStatus", isStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Registered before any request so events posted on the main thread reach this screen;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout; the bound fields used below are null before this call.
        ButterKnife.bind(this);
        String type = getIntent().getStringExtra("type");
        // These views are found by hand and routed to onClick, which acts only on the tv1, tv2 and
        // tv3 ids, so a tap on layou1 or layou2 only makes ll14 visible.
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        layou1 = findViewById(R.id.layou1);
        layou2 = findViewById(R.id.layou2);
        layou1.setOnClickListener(this);
        layou2.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter is built on mData, so changing mData and then calling notifyDataSetChanged
        // is how the rows update.
        mAdapter = new OrderListAdapter(mData);
        // Inflated against the refresh layout's parent only for layout params and not attached;
        // the adapter shows it while the list is empty.
        View inflate = LayoutInflater.from(this).inflate(R.layout.empty_no_data_layout, (ViewGroup) mRefreshLayout.getParent(), false);
        mAdapter.setEmptyView(inflate);
        recyclerview.setAdapter(mAdapter);
        // First request uses the defaults (group 1, status 10000, page 1). The tab selection below
        // usually sends more requests, and the stale check in getData keeps only the answer that
        // matches the final tab.
        getData();
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page uses the same order_type and order_status, and getData appends it
                // to mData because page is no longer 1.
                page++;
                getData();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mData because the adapter shows that list. Only the tv_pay_2
                // button is handled: it cancels the order and then reloads page 1.
                String order_id = mData.get(position).getOrder_id();
                if (view.getId() == R.id.tv_pay_2) {//取消订单
                    orderCancel(order_id);
                }
            }
        });
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isStatus"))) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("order_type"))) {
                order_type = 1;
            } else {
                order_type = Integer.parseInt(getIntent().getStringExtra("order_type"));
            }
            // onClick below overwrites this with 1, 3 or 2, and onViewClicked then derives
            // order_type from it again. That is why group 2 needs tv3 and group 3 needs tv2:
            // position 3 maps back to order_type 2 and position 2 to 3.
            mCurrentPostion = order_type;
            switch (order_type) {
                case 1:
                    // onClick(tv1) already selects All and sends a request, and the second call
                    // selects the wanted tab and sends another. Example: order_type "1" with
                    // isStatus "2" sends status 10000, then status 0, and the first reply is
                    // dropped because 10000 no longer equals order_status.
                    onClick(tv1);
                    if ("2".equals(getIntent().getStringExtra("isStatus"))) {
                        onViewClicked(tv10);
                    } else {
                        onViewClicked(tv11);
                    }
                    break;
                case 2:
                    onClick(tv3);
                    if ("2".equals(getIntent().getStringExtra("isStatus"))) {
                        onViewClicked(tv10);
                    } else {
                        onViewClicked(tv11);
                    }
                    break;
                case 3:
                    onClick(tv2);
                    if ("2".equals(getIntent().getStringExtra("isStatus"))) {
                        onViewClicked(tv10);
                    } else {
                        onViewClicked(tv11);
                    }
                    break;
            }
        } else {
            // Without isStatus the screen always opens on group 1, and type picks the status tab,
            // with the same double request as above.
            switch (type) {
                case "0":
                    onClick(tv1);
                    onViewClicked(tv1All);
                    break;
                case "1":
                    onClick(tv1);
                    onViewClicked(tv10);
                    break;
                case "2":
                    onClick(tv1);
                    onViewClicked(tv11);
                    break;
                case "3":
                    onClick(tv1);
                    onViewClicked(tv12);
                    break;
                case "4":
                    onClick(tv1);
                    onViewClicked(tv14);
                    break;
            }
        }
    }

    public void login(View v) {

    }

    /**
     * EventBus hands every posted String to all three String subscribers in this class, and each
     * acts only on its own value. EVALUATE selects the review tab, which reloads page 1 with
     * status 3 under the current group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvaluate(String event) {
        if (event.equals("EVALUATE")) {
            onViewClicked(tv14);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderList(RefreshOrderListBean event) {
        // Removes the rows whose id matches through the adapter, which works on mData, without
        // sending a new request.
        if (TextUtils.equals("RefreshOrderList", event.getTag())) {
            for (int i = 0; i < mData.size(); i++) {
                if (event.getOrderId().equals(mData.get(i).getOrder_id())) {
                    mAdapter.remove(i);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderList(String event) {
        // Reloads page 1 of the current tab, keeping order_type and order_status as they are.
        if (TextUtils.equals(event, "RefreshGoodsReceived")) {
            page = 1;
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderListForRevoke(String event) {
        // Does the same page-1 reload for the REFUND_REVOKE value.
        if (TextUtils.equals(event, "REFUND_REVOKE")) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Made visible first, so only the tv3 branch, which hides it again, leaves the review tab
        // hidden.
        ll14.setVisibility(View.VISIBLE);
        // Each branch styles its own tab as selected and the other two as not, relabels the second
        // row for its group, stores the position and selects All, which resets page to 1 and
        // reloads.
        if (id == R.id.tv1) {
            tv1.setTextColor(getResources().getColor(R.color.textColor));
            tv2.setTextColor(getResources().getColor(R.color.textColor2));
            tv3.setTextColor(getResources().getColor(R.color.textColor2));
            tv1.setBackgroundResource(R.drawable.button_gray_left_e5_bg);
            tv2.setBackgroundResource(R.drawable.button_gray_stroke_e5_bg);
            tv3.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
            tv1All.setText("全部");
            tv10.setText("待支付");
            tv11.setText("待发货");
            tv12.setText("待收货");
            tv14.setText("待评价");
            mCurrentPostion = 1;
            onViewClicked(tv1All);
        } else if (id == R.id.tv2) {
            tv2.setTextColor(getResources().getColor(R.color.textColor));
            tv3.setTextColor(getResources().getColor(R.color.textColor2));
            tv1.setTextColor(getResources().getColor(R.color.textColor2));
            tv2.setBackgroundResource(R.drawable.button_gray_e5_bg);
            tv3.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
            tv1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
            tv1All.setText("全部");
            tv10.setText("待支付");
            tv11.setText("已付定金");
            tv12.setText("已完成");
            tv14.setText("待评价");
            mCurrentPostion = 2;
            onViewClicked(tv1All);
        } else if (id == R.id.tv3) {
            tv3.setTextColor(getResources().getColor(R.color.textColor));
            tv1.setTextColor(getResources().getColor(R.color.textColor2));
            tv2.setTextColor(getResources().getColor(R.color.textColor2));
            tv3.setBackgroundResource(R.drawable.button_gray_right_e5_bg);
            tv1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
            tv2.setBackgroundResource(R.drawable.button_gray_stroke_e5_bg);
            tv1All.setText("全部");
            tv10.setText("待付款");
            tv11.setText("待消费");
            tv12.setText("已完成");
            ll14.setVisibility(View.GONE);
            mCurrentPostion = 3;
            onViewClicked(tv1All);
        }
    }

    private void getData() {
        // Snapshot of the three request fields, compared in onSuccess with their values when the
        // answer arrives.
        final int type = order_type, status = order_status, asked = page;
        HttpClient.getInstance().post(HttpUrl.ORDER_LIST, "order_list")
                .params("order_type", order_type)
                .params("order_status", order_status)
                .params("page", page)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Opening the screen asks for several tabs at once; an answer for a tab
                        // that is no longer selected must not replace the selected tab's list,
                        // nor may a later page asked before the list went back to page 1.
                        if (type != order_type || status != order_status || asked > page) {
                            return;
                        }
                        // An empty answer to page 1 empties the list so the empty view shows; an
                        // empty body on a later page goes on to the parse step.
                        if (TextUtils.isEmpty(data) && page == 1) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                        // fastjson maps the data string onto a list of OrderListBean.
                        List<OrderListBean> bean = JSON.parseArray(data, OrderListBean.class);
                        mRefreshLayout.finishRefresh(0);
                        // No rows: the load-more footer ends in the no-more-data state, then
                        // setNoMoreData(false) clears that flag so pulling up can ask for the next
                        // page again. mData is left untouched.
                        if (bean == null || bean.size() == 0) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            mRefreshLayout.setNoMoreData(false);
                            mAdapter.setNewData(mData);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Page 1 replaces the list and later pages append. Example: page 1
                            // returns 10 rows, a load-more asks for page 2, and its 10 rows follow
                            // for 20 in all.
                            if (page == 1) {
                                mData.clear();
                            }
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            mData.addAll(bean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Once the server answers, reloads page 1 of the current tab rather than editing mData, so the
     * list reflects the server's state after the cancellation.
     */
    private void orderCancel(String order_id) {
        HttpClient.getInstance().post(HttpUrl.ORDER_CANCEL, "order_list")
                .params("order_id", order_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        page = 1;
                        getData();
                    }
                });
    }

    /**
     * Sends the order id to ORDER_SUCCESS and, on success, reloads page 1 of the current tab.
     */
    public void orderSuccess(String order_id) {
        HttpClient.getInstance().post(HttpUrl.ORDER_SUCCESS, "order_success")
                .params("order_id", order_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        page = 1;
                        getData();
                    }
                });
    }

    /**
     * Sends the stored token as a Bearer header with the order id, then reloads page 1 on success.
     */
    public void confirmUse(String order_id) {
        HttpClient.getInstance().post(HttpUrl.CONFIRM_USE, "order_use")
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("order_id", order_id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        page = 1;
                        getData();
                    }
                });
    }

    /**
     * Second-row tab handler, also called directly by onCreate, onClick and refreshEvaluate. It
     * first derives order_type from mCurrentPostion, so that field must already hold the group;
     * any position other than 1 to 3 leaves order_type unchanged.
     */
    @OnClick({R.id.tv_1_all, R.id.tv_1_0, R.id.tv_1_1, R.id.tv_1_2, R.id.tv_1_4})
    public void onViewClicked(View view) {
        if (mCurrentPostion == 1) {
            order_type = 1;
        } else if (mCurrentPostion == 2) {
            order_type = 3;
        } else if (mCurrentPostion == 3) {
            order_type = 2;
        }
        // Every case resets page to 1, sets order_status, shows only its own indicator and
        // highlights only its own label before requesting.
        switch (view.getId()) {
            case R.id.tv_1_all:
                page = 1;
                order_status = 10000;
                v1All.setVisibility(View.VISIBLE);
                v10.setVisibility(View.INVISIBLE);
                v11.setVisibility(View.INVISIBLE);
                v12.setVisibility(View.INVISIBLE);
                v14.setVisibility(View.INVISIBLE);
                tv1All.setTextColor(getResources().getColor(R.color.textColor));
                tv10.setTextColor(getResources().getColor(R.color.textColor2));
                tv11.setTextColor(getResources().getColor(R.color.textColor2));
                tv12.setTextColor(getResources().getColor(R.color.textColor2));
                tv14.setTextColor(getResources().getColor(R.color.textColor2));
                getData();
                break;
            case R.id.tv_1_0:
                page = 1;
                order_status = 0;
                v10.setVisibility(View.VISIBLE);
                v1All.setVisibility(View.INVISIBLE);
                v11.setVisibility(View.INVISIBLE);
                v12.setVisibility(View.INVISIBLE);
                v14.setVisibility(View.INVISIBLE);
                tv10.setTextColor(getResources().getColor(R.color.textColor));
                tv1All.setTextColor(getResources().getColor(R.color.textColor2));
                tv11.setTextColor(getResources().getColor(R.color.textColor2));
                tv12.setTextColor(getResources().getColor(R.color.textColor2));
                tv14.setTextColor(getResources().getColor(R.color.textColor2));
                getData();
                break;
            // This tab's status depends on the group: 1 for order_type 1 and 3, and 2 for
            // order_type 2. Example: tv3 gives position 3 and therefore order_type 2, so this tab
            // sends status 2.
            case R.id.tv_1_1:
                page = 1;
                if (order_type == 1) {
                    order_status = 1;
                } else if (order_type == 2) {
                    order_status = 2;
                } else if (order_type == 3) {
                    order_status = 1;
                }
                v11.setVisibility(View.VISIBLE);
                v1All.setVisibility(View.INVISIBLE);
                v10.setVisibility(View.INVISIBLE);
                v12.setVisibility(View.INVISIBLE);
                v14.setVisibility(View.INVISIBLE);
                tv11.setTextColor(getResources().getColor(R.color.textColor));
                tv1All.setTextColor(getResources().getColor(R.color.textColor2));
                tv10.setTextColor(getResources().getColor(R.color.textColor2));
                tv12.setTextColor(getResources().getColor(R.color.textColor2));
                tv14.setTextColor(getResources().getColor(R.color.textColor2));
                getData();
                break;
            // This tab sends status 2 for order_type 1 and status 4 for order_types 2 and 3.
            case R.id.tv_1_2:
                page = 1;
                if (order_type == 1) {
                    order_status = 2;
                } else if (order_type == 2) {
                    order_status = 4;
                } else if (order_type == 3) {
                    order_status = 4;
                }
                v12.setVisibility(View.VISIBLE);
                v1All.setVisibility(View.INVISIBLE);
                v10.setVisibility(View.INVISIBLE);
                v11.setVisibility(View.INVISIBLE);
                v14.setVisibility(View.INVISIBLE);
                tv12.setTextColor(getResources().getColor(R.color.textColor));
                tv1All.setTextColor(getResources().getColor(R.color.textColor2));
                tv11.setTextColor(getResources().getColor(R.color.textColor2));
                tv10.setTextColor(getResources().getColor(R.color.textColor2));
                tv14.setTextColor(getResources().getColor(R.color.textColor2));
                getData();
                break;
            // The review tab sends status 3 whatever the group.
            case R.id.tv_1_4:
                page = 1;
                order_status = 3;
                v14.setVisibility(View.VISIBLE);
                v11.setVisibility(View.INVISIBLE);
                v10.setVisibility(View.INVISIBLE);
                v12.setVisibility(View.INVISIBLE);
                v1All.setVisibility(View.INVISIBLE);
                tv14.setTextColor(getResources().getColor(R.color.textColor));
                tv1All.setTextColor(getResources().getColor(R.color.textColor2));
                tv10.setTextColor(getResources().getColor(R.color.textColor2));
                tv12.setTextColor(getResources().getColor(R.color.textColor2));
                tv11.setTextColor(getResources().getColor(R.color.textColor2));
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
