/*
 * Confirms a cart order that may span several shops, then submits it. forward hands over the cart
 * ids and the grouped cart lines. onCreate copies the lines into mCarts, which backs the sectioned
 * list, and computes the total. A quantity change runs changeCartNum, then saveCartNum, then
 * getData; getData filters the server cart down to this order's cart ids, refreshes the list and
 * recomputes the total. An address must come back from the picker through onActivityResult before
 * submit posts the batch order with per-shop notes and moves on to payment.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.CartConfirmOrderSectionAdapter;
import com.ct.dianshang.bean.CarBean;
import com.ct.dianshang.bean.CarList2Bean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.SectionedSpanSizeLookup;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the adapter's listener for quantity plus, quantity minus and per-shop note edits;
 * onCreate registers it for all three.
 */
public class CartConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        CartConfirmOrderSectionAdapter.OnItemProductAddListener,
        CartConfirmOrderSectionAdapter.OnItemProductReduceListener,
        CartConfirmOrderSectionAdapter.ProductMarkChangeListener {

    @BindView(R.id.address_ll)
    LinearLayout mSelectionLl;
    @BindView(R.id.tv_address_name)
    TextView mAddressTv;
    @BindView(R.id.tv_phone)
    TextView mPhoneTv;
    @BindView(R.id.tv_address)
    TextView mSelectionAddressTv;
    @BindView(R.id.rv_product)
    RecyclerView mProductRv;
    @BindView(R.id.tv_buy_price2)
    TextView mTotalPriceTv;
    @BindView(R.id.tv_upload)
    TextView mSubmitTv;

    /**
     * Spinner created in onCreate and shown only while submit's request is running.
     */
    private ProgressDialog dialog;
    /**
     * Cart lines as received in the "beans" extra; used once, to seed mCarts.
     */
    private List<CarList2Bean.DataBean> beans;
    private CartConfirmOrderSectionAdapter adapter;
    /**
     * Backing list handed to the adapter. It is only filled in place (addAll in onCreate, clear
     * plus addAll in getData), so the adapter and priceCalculation read the same data.
     */
    private List<CarList2Bean.DataBean> mCarts = new ArrayList<>();
    /**
     * Latest buyer note per shop id, sent as mark[shopId] on submit. Shops whose note was never
     * edited send no mark.
     */
    private HashMap<String, String> mShopIdWithMark = new HashMap<>();
    /**
     * Null until an address comes back from the picker or from getAddress; submit refuses to run
     * while it is empty.
     */
    private String address_id;
    /**
     * Cart id string from the launching screen, sent unchanged as cart_ids.
     */
    private String cartIds;

    /**
     * The list is cast to Serializable, so the list passed in must really implement it, or the
     * cast throws ClassCastException.
     */
    public static void forward(Context mCtx, String cartId, List<CarList2Bean.DataBean> list) {
        Intent intent = new Intent(mCtx, CartConfirmOrderActivity.class);
        intent.putExtra("cart_id", cartId);
        intent.putExtra("beans", (Serializable) list);
        mCtx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_cart);
        ButterKnife.bind(this);
        setTitle("确认订单");
        cartIds = getIntent().getStringExtra("cart_id");
        // Unchecked cast of the list written by forward. This extra must be present, because
        // mCarts.addAll below needs a non-null list.
        beans = (List<CarList2Bean.DataBean>) getIntent().getSerializableExtra("beans");
        dialog = new ProgressDialog(this);
        // Window features have to be requested before the dialog is shown, so this is set up
        // front.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        mSelectionLl.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mCarts.addAll(beans);
        adapter = new CartConfirmOrderSectionAdapter(CartConfirmOrderActivity.this, mCarts);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, layoutManager);
        layoutManager.setSpanSizeLookup(lookup);
        mProductRv.setLayoutManager(layoutManager);
        mProductRv.setAdapter(adapter);
        adapter.setOnItemProductAddListener(this);
        adapter.setOnItemProductReduceListener(this);
        adapter.setProductMarkListener(this);
        // The first total covers the lines handed in, before any server refresh.
        priceCalculation();
    }

    /**
     * Total is the sum of price × cart_num for every product, plus one postage per shop taken from
     * that shop's first product. Example: items at "10.5"×2 and "3"×1 with first-item postage "5"
     * give 21 + 3 + 5 = 29, shown as "29.00". Every shop must have at least one product, or get(0)
     * throws.
     */
    private void priceCalculation() {
        List<Double> mCarNum = new ArrayList<>();
        List<Double> postage = new ArrayList<>();
        for (int i = 0; i < mCarts.size(); i++) {
            for (int j = 0; j < mCarts.get(i).getProduct_list().size(); j++) {
                double unitPrice = convertToDouble(mCarts.get(i).getProduct_list().get(j).getPrice(), 0d);
                // cart_num is an int widened to double. A price of "" or "abc" becomes 0 through
                // convertToDouble, so that line adds nothing to the total.
                double cartNum = mCarts.get(i).getProduct_list().get(j).getCart_num();
                mCarNum.add(unitPrice * cartNum);
            }
            postage.add(convertToDouble(mCarts.get(i).getProduct_list().get(0).getPostage(), 0d));
        }
        double price = getSum(listToDouble(mCarNum));
        double post = getSum(listToDouble(postage));
        mTotalPriceTv.setText(CommonUtil.doubleToString(price + post));
    }

    @Override
    public void productMarkChangeListener(String shopId, String mark) {
        if (mShopIdWithMark.containsKey(shopId)) {
            mShopIdWithMark.remove(shopId);
        }
        mShopIdWithMark.put(shopId, mark);
    }

    @Override
    public void onItemProductAddListener(int section, int position) {
        int cart_num = mCarts.get(section).getProduct_list().get(position).getCart_num();
        cart_num++;
        int cartId = mCarts.get(section).getProduct_list().get(position).getCart_id();
        int productId = mCarts.get(section).getProduct_list().get(position).getProduct_id();
        changeCartNum(productId, cartId, cart_num);
    }

    @Override
    public void onItemProductReduceListener(int section, int position) {
        int cart_num = mCarts.get(section).getProduct_list().get(position).getCart_num();
        cart_num--;
        if (cart_num < 1) {
            ToastUtil.show("最少选择一件商品");
            return;
        }
        int cartId = mCarts.get(section).getProduct_list().get(position).getCart_id();
        int productId = mCarts.get(section).getProduct_list().get(position).getProduct_id();
        changeCartNum(productId, cartId, cart_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_ll:
                Intent intent = new Intent(this, DingdanAddressActivity.class);
                intent.putExtra("title", "配送");
                intent.putExtra("shop_id", "");
                startActivityForResult(intent,6666);
                break;
            case R.id.tv_upload:
                submit();
                break;
        }
    }

    /**
     * Posts order_batch_add with the cart ids, the chosen address and one entry per noted shop. On
     * success it opens payment with the returned parent_order_id and the displayed total, then
     * closes this screen.
     */
    private void submit() {
        if (TextUtils.isEmpty(address_id)) {
            ToastUtil.show("请选择地址");
            return;
        }
        dialog.setMessage("正在提交...");
        // Shown before the request and dismissed in both onSuccess and onError, so a failure does
        // not leave the spinner up.
        dialog.show();
        HttpParams params = new HttpParams();
        params.put("cart_ids", cartIds);
        params.put("address_id", address_id);
        for (String key : mShopIdWithMark.keySet()){
            // Each note goes under its own key built from the shop id; for example, shop 12 gives
            // mark[12].
            params.put("mark["+key+"]",mShopIdWithMark.get(key));
        }
        HttpClient.getInstance().post(HttpUrl.order_batch_add, "order_batch_add")
                .params(params).execute(
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        dialog.dismiss();
                        JSONObject object = JSON.parseObject(data);
                        PayActivity.forward(CartConfirmOrderActivity.this,object.
                                getString("parent_order_id"),mTotalPriceTv.getText().toString());
                        // finish takes this screen off the back stack once the order has been
                        // created.
                        finish();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Changing a quantity takes two calls. First this fetches the product's attributes, then the
     * first attribute value's unique ("" for a product without one) is sent to cart_number_save.
     */
    public void changeCartNum(final int product_id, final int cartId, final int cartNum) {
        PostRequest<String> post = OkGo.<String>post(HttpUrl.PRODUCT_ATTR)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .params("product_id", product_id);
        post.isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Gson gson = new Gson();
                CarBean carBean = gson.fromJson(body, CarBean.class);
                String unique = carBean.getData().getAttr_values().isEmpty() ? "" : carBean.getData().getAttr_values().get(0).getUnique();
                // The "" + prefixes turn the unique and the int cart id into the strings
                // saveCartNum takes.
                saveCartNum("" + unique, "" + cartId, cartNum);
            }

            @Override
            public void onError(Response<String> response) {
                // On failure only a toast appears, and the count on screen stays as it was.
                ToastUtil.show("网络请求失败");
            }
        });
    }

    /**
     * unique is the attribute unique from changeCartNum.
     */
    public void saveCartNum(final String unique, String cartId, int number) {
        HttpClient.getInstance().post(HttpUrl.CART_LIST_DETAIL, "cart_number_save")
                .params("cart_id", cartId)
                .params("number", number)
                .params("product_attr_unique", unique)
                .execute(
                        new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String data) {
                                // Once the server accepts the count, this reload redraws the list
                                // and the total.
                                getData();
                            }

                            @Override
                            public void onError() {
                                // A failed save leaves the list and total unchanged.
                                super.onError();
                            }
                        }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter: a cancelled picker or a different request code leaves the current
        // address untouched.
        if (resultCode == RESULT_OK && requestCode==6666){
            // The picker returns the id under shopaddrid, and it becomes the address_id that
            // submit sends.
            address_id = data.getStringExtra("shopaddrid");
            String real_name = data.getStringExtra("real_name");
            String phone = data.getStringExtra("phone");
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String district = data.getStringExtra("district");
            String detail = data.getStringExtra("detail");
            mAddressTv.setText(real_name);
            mPhoneTv.setText(phone);
            // The four address parts are joined with no separator.
            mSelectionAddressTv.setText(province+city+district+detail);
        }
    }

    private void getAddress() {
        // Fills the same fields as onActivityResult, address_id included, from the default
        // address. An empty response leaves them unset.
        HttpClient.getInstance().post(HttpUrl.ADDRESS_DEFAULT, "address_default")
                .execute(new HttpCallback(CartConfirmOrderActivity.this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (TextUtils.isEmpty(data)) return;
                        JSONObject jsonObject = JSON.parseObject(data);
                        address_id = jsonObject.getString("id");
                        String real_name = jsonObject.getString("real_name");
                        String phone = jsonObject.getString("phone");
                        String province = jsonObject.getString("province");
                        String city = jsonObject.getString("city");
                        String district = jsonObject.getString("district");
                        String detail = jsonObject.getString("detail");
                        mAddressTv.setText(real_name);
                        mPhoneTv.setText(phone);
                        mSelectionAddressTv.setText(province+city+district+detail);
                    }
                });
    }

    /**
     * Fetches the full cart and keeps only cart lines whose cart_id already appears in this
     * order. Shops left empty are dropped. The result replaces mCarts and the total is recomputed.
     */
    public void getData() {
        PostRequest<String> post = OkGo.<String>post(HttpUrl.CART_LIST)
                .tag(this)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Gson gson = new Gson();
                CarList2Bean mCartList = gson.fromJson(body, CarList2Bean.class);
                List<CarList2Bean.DataBean> carts = mCartList.getData();
                // Keep only the products that belong to this order
                for (Iterator<CarList2Bean.DataBean> iterator = carts.iterator(); iterator.hasNext(); ) {
                    CarList2Bean.DataBean dataBean = iterator.next();
                    for (Iterator<CarList2Bean.DataBean.ProductListBean> iterator1 = dataBean.getProduct_list().iterator(); iterator1.hasNext(); ) {
                        CarList2Bean.DataBean.ProductListBean bean = iterator1.next();
                        boolean inOrder = false;
                        for (Iterator<CarList2Bean.DataBean> iterator2 = mCarts.iterator(); iterator2.hasNext(); ) {
                            CarList2Bean.DataBean oldDataBean = iterator2.next();
                            for (Iterator<CarList2Bean.DataBean.ProductListBean> iterator3 = oldDataBean.getProduct_list().iterator(); iterator3.hasNext(); ) {
                                CarList2Bean.DataBean.ProductListBean oldBean = iterator3.next();
                                // Matching is by cart id, so another spec of the same product left
                                // in the cart stays out; the scan does not stop at the first match.
                                if (oldBean.getCart_id() == bean.getCart_id()) {
                                    inOrder = true;
                                }
                            }
                        }
                        if (!inOrder) {
                            iterator1.remove();
                        }
                    }
                    // Dropping empty shops also keeps priceCalculation working, since it calls
                    // get(0) on every shop's product list.
                    if (dataBean.getProduct_list().size() == 0) {
                        iterator.remove();
                    }
                }
                // Refills mCarts in place instead of assigning carts, so the list handed to the
                // adapter stays the one in use.
                mCarts.clear();
                mCarts.addAll(carts);
                adapter.notifyDataSetChanged();
                priceCalculation();
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    /**
     * Empty or unparseable text gives the default. Called with 0d, "12.5" gives 12.5, while "" or
     * "abc" gives 0.
     */
    public double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Unboxes the list into a primitive array for getSum; for example, [21.0, 3.0] becomes {21.0,
     * 3.0}, and an empty list gives an empty array.
     */
    private double[] listToDouble(List<Double> list) {

        Double[] doubles = new Double[list.size()];

        list.toArray(doubles);

        double[] result = new double[doubles.length];

        for (int i = 0; i < doubles.length; i++) {

            result[i] = doubles[i];

        }
        return result;


    }

    /**
     * Adds the values left to right; an empty array gives 0.
     */
    private double getSum(double[] values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum;
    }
}
