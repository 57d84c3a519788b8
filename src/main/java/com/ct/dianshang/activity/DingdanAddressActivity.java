/*
 * Picks one thing for an order in one of three modes set by the title extra: a shop pickup address
 * loaded by posting the shop_id extra, a delivery address, or an appointment person. onCreate sets
 * which tabs and buttons show, then starts the loader for that mode. Each loader parses the
 * response with fastjson, hides tvEmptyAddress when rows exist, and installs a fresh adapter. Its
 * listeners either open AddAddressActivity to edit a row or put the row's fields in a result
 * Intent and finish. The add button's text decides which add form opens, and an OK result reloads
 * the matching list.
 */
package com.ct.dianshang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.AddressListAdapter;
import com.ct.dianshang.adapter.RenListAdapter;
import com.ct.dianshang.bean.AddressListBean;
import com.ct.dianshang.bean.ShopAddressListBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;

import java.util.List;

/**
 * Picker screen whose mode comes from the "title" extra: a shop pickup address (自取), one of the
 * user's delivery addresses (配送) or an appointment person (预约). The choice goes back through
 * setResult(RESULT_OK, ...) and the screen finishes.
 */
public class DingdanAddressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Not bound by ButterKnife; onCreate points it by findViewById at the same R.id.tv_right view
     * as tvRight, and the mode switch, tab clicks and addAddress all read or change this handle.
     */
    TextView tv_right;

    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;

    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.rv_xuan_ren)
    RecyclerView rvXuanRen;

    @BindView(R.id.tv_empty_address)
    TextView tvEmptyAddress;

    @BindView(R.id.img_sel)
    ImageView imgSel;

    View layout1;
    View layout2;

    String shop_id;

    /**
     * The title should be one of 自取, 配送 or 预约. A null title throws in onCreate's switch. Any other
     * value hides nothing and loads nothing. The choice goes back to the caller's onActivityResult
     * under requestCode.
     */
    public static void forward(Activity context, String title,String id, int requestCode) {
        Intent intent = new Intent(context, DingdanAddressActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("shop_id", id);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuan_address);
        ButterKnife.bind(this);

        // ButterKnife has already bound these views; the calls reassign the same ids, and tv_right
        // gets its only assignment here, so it must be set before the switch below hides it.
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv_right = findViewById(R.id.tv_right);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        // Each RecyclerView gets its own LayoutManager, because one manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        rvAddress.setHasFixedSize(true);
        rvAddress.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);

        rvXuanRen.setHasFixedSize(true);
        rvXuanRen.setLayoutManager(linearLayoutManager1);


        String title = getIntent().getStringExtra("title");
        // 自取 hides the people tab and the add button, leaving the address tab alone; 配送 hides only
        // the people tab, keeping the add button; 预约 hides the address tab and its underline.
        switch (title) {
            case "自取":
                tv2.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                break;
            case "配送":
                tv2.setVisibility(View.GONE);
                break;
            case "预约":
                tv1.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                break;
        }
        // 预约 loads through onClick(tv2), so the people tab also gets its selected style, the 新增预约人
        // button text and rvXuanRen shown before getDataList runs. The other two modes call their
        // loader directly, so tab style and button text stay as the layout sets them.
        if (getIntent().getStringExtra("title").equals("自取")) {
            getShopAddress(getIntent().getStringExtra("shop_id"));
        }
        if (getIntent().getStringExtra("title").equals("配送")) {
            getData();
        }
        if (getIntent().getStringExtra("title").equals("预约")) {
            onClick(tv2);
        }
    }



    @Override
    public void onClick(View v) {
        // Both branches reset both tabs through init, then mark the tapped one with 14sp textColor
        // text and a visible underline. They set the button text, show only that tab's list and
        // fetch it again; addAddress later compares against the text set here.
        int i = v.getId();
        if (R.id.tv1 == i) {
            init();
            tv1.setTextColor(getResources().getColor(R.color.textColor));
            tv1.setTextSize(14);
            view1.setVisibility(View.VISIBLE);
            tv_right.setText("新增地址");
            rvAddress.setVisibility(View.VISIBLE);
            rvXuanRen.setVisibility(View.GONE);
            getData();
        } else if (R.id.tv2 == i) {
            init();
            tv2.setTextColor(getResources().getColor(R.color.textColor));
            tv2.setTextSize(14);
            view2.setVisibility(View.VISIBLE);
            tv_right.setText("新增预约人");
            rvAddress.setVisibility(View.GONE);
            rvXuanRen.setVisibility(View.VISIBLE);

            //	/appointment/list 预约人
            getDataList();
        }
    }

    /**
     * Unselected look: 13sp text in textColor2, with underlines made INVISIBLE rather than GONE so
     * they keep their layout space while hidden.
     */
    private void init() {
        tv1.setTextSize(13);
        tv2.setTextSize(13);
        tv1.setTextColor(getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getResources().getColor(R.color.textColor2));
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
    }


    /**
     * Picks the form from the button's current text: type 1 with request 5555 for an address, type
     * 2 with request 6666 for a person, and any other text does nothing. onActivityResult uses
     * these two codes to choose which list to reload.
     */
    public void addAddress(View view) {
        if (tv_right.getText().toString().equals("新增地址")) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 5555);
        }

        if (tv_right.getText().toString().equals("新增预约人")) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 6666);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list whose form returned OK is reloaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5555) {
                getData();
            } else if (requestCode == 6666) {
                getDataList();
            }
        }
    }

    /**
     * Fetches the delivery addresses and parses the same string twice. jsonArray keeps each row's
     * raw JSON for the edit action, and the bean list supplies the fields returned on selection,
     * so a position indexes the same row in both. An empty string or empty list returns early,
     * leaving tvEmptyAddress and the current adapter as they were.
     */
    public void getData() {
        HttpClient.getInstance()
                .get(HttpUrl.ADDRESSLIST, "addresslist")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                        if (TextUtils.isEmpty(data)) {
                            return;
                        }

                        final JSONArray jsonArray = JSON.parseArray(data);

                        final List<AddressListBean> addressListBean = JSON.parseArray(data, AddressListBean.class);
                        if (addressListBean.size() > 0) {
                            tvEmptyAddress.setVisibility(View.GONE);
                        } else {
                            return;
                        }

                        // Every load builds a new adapter and attaches new listeners, so the final
                        // lists captured below always belong to the rows on screen.
                        final AddressListAdapter adapter = new AddressListAdapter(addressListBean);
                        rvAddress.setAdapter(adapter);
                        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // The edit action opens AddAddressActivity in type 1 with the raw
                                // JSON string of the row at this position.
                                AddAddressActivity.forward(DingdanAddressActivity.this, 1, jsonArray.getString(position));
                            }
                        });
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                // Tapping a row returns its id, contact and address parts; the id
                                // goes under shopaddrid, the same key the shop mode uses.
                                Intent intent = new Intent();
                                intent.putExtra("shopaddrid", addressListBean.get(position).getId());
                                intent.putExtra("phone", addressListBean.get(position).getPhone());
                                intent.putExtra("real_name", addressListBean.get(position).getReal_name());
                                intent.putExtra("province", addressListBean.get(position).getProvince());
                                intent.putExtra("city", addressListBean.get(position).getCity());
                                intent.putExtra("district", addressListBean.get(position).getDistrict());
                                intent.putExtra("detail", addressListBean.get(position).getDetail());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Posts shop_id and shows that shop's addresses in rvAddress with AddressList2Adapter. Here a
     * choice is made through the row's rl_edit child click, not a row click, and there is no edit
     * action.
     */
    public void getShopAddress(String id) {
        HttpClient.getInstance()
                .post(HttpUrl.shop_address, "shop_address")
                .params("shop_id",id)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        final List<ShopAddressListBean> addressListBean = JSON.parseArray(data, ShopAddressListBean.class);
                        if (addressListBean.size() > 0) {
                            tvEmptyAddress.setVisibility(View.GONE);
                        } else {
                            return;
                        }

                        final AddressList2Adapter adapter = new AddressList2Adapter(addressListBean);

                        rvAddress.setAdapter(adapter);

                        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                                Intent intent = new Intent();
                                // Concatenation with "" turns the numeric id into a String, so in
                                // both address modes the caller gets shopaddrid as a String extra.
                                intent.putExtra("shopaddrid", ""+addressListBean.get(position).getShop_address_id());
                                intent.putExtra("phone", addressListBean.get(position).getPhone());
                                intent.putExtra("shopname", addressListBean.get(position).getShop_name());
                                intent.putExtra("shopaddr", addressListBean.get(position).getShop_address());


                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as getData, but for appointment people shown in rvXuanRen. The raw array is also
     * checked for null or empty before the bean parse. A choice returns id, phone and name, and
     * the edit action opens AddAddressActivity in type 2 with the row's raw JSON.
     */
    public void getDataList() {
        //预约人
        HttpClient.getInstance()
                .get(HttpUrl.APPOINTMENTLIST, "appointmentlist")
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {

                        if (TextUtils.isEmpty(data)) {
                            return;
                        }

                        final JSONArray jsonArray = JSON.parseArray(data);
                        if (jsonArray==null||jsonArray.size()==0){
                            return;
                        }
                        final List<AddressListBean> addressListBean = JSON.parseArray(data, AddressListBean.class);
                        if (addressListBean.size() > 0) {
                            tvEmptyAddress.setVisibility(View.GONE);
                        } else {
                            return;
                        }
                        final RenListAdapter adapter = new RenListAdapter(addressListBean);
                        rvXuanRen.setAdapter(adapter);
                        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                AddAddressActivity.forward(DingdanAddressActivity.this, 2, jsonArray.getString(position));
                            }
                        });
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent();
                                intent.putExtra("id", addressListBean.get(position).getId());
                                intent.putExtra("phone", addressListBean.get(position).getPhone());
                                intent.putExtra("name", addressListBean.get(position).getName());

                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Binds a shop address into view_xuan_dizhi: the shop name goes in the name slot, the address
     * in the detail slot, and img_guanggao is always hidden. rl_edit is registered as the child
     * click target that getShopAddress listens on.
     */
    public class AddressList2Adapter extends BaseQuickAdapter<ShopAddressListBean, BaseViewHolder> {

        public AddressList2Adapter(List<ShopAddressListBean> datas) {
            super(R.layout.view_xuan_dizhi, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopAddressListBean item) {
            helper.setText(R.id.tv_real_name, item.getShop_name())
                    .setText(R.id.tv_phone, item.getPhone())
                    .setText(R.id.tv_detail, item.getShop_address());
            helper.setGone(R.id.img_guanggao, false);
            // the shop address with id 1 is marked as selected
            if (1 == item.getShop_address_id()) {
                helper.setImageResource(R.id.img_sel, R.mipmap.xuanzhong);
                helper.setGone(R.id.img_sel, true);
            } else {
                // Hiding the mark in the else branch matters because a recycled row view may still
                // show it from an earlier item.
                helper.setGone(R.id.img_sel, false);
            }
            helper.addOnClickListener(R.id.rl_edit);
        }
    }

}
