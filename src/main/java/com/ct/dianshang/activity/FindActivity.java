/*
 * Search screen. On open it fills a chip list of past searches from locally stored SearchHistory
 * rows and requests hot keywords for a second chip list. Submitting text from the edit box, or
 * tapping a hot keyword, stores the text as a history row, hides the history-and-recommend panel,
 * and posts the text with the saved longitude and latitude. The reply's first page of DynamicBean
 * results goes into the result list. Three tabs (ll1 to ll3) switch which of layout1 to layout3 is
 * shown; init() resets the tab styling before one tab is highlighted.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.DynamicAdapter;
import com.ct.dianshang.adapter.SearchHistoryAdapter;
import com.ct.dianshang.adapter.SearchRecommendAdapter;
import com.ct.dianshang.bean.DynamicBean;
import com.ct.dianshang.bean.SearchRecommend;
import com.ct.dianshang.db.SearchHistory;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends BaseActivity implements View.OnClickListener , TextView.OnEditorActionListener, SearchRecommendAdapter.OnRecommendClickListener {
    private View ll_his,ll_result,ll1, ll2, ll3;
    private TextView tv1, tv2, tv3;
    private View view1, view2, view3;
    private EditText ed;
    private View layout1, layout2, layout3;
    private RecyclerView recyclerview,mHistoryRv,mRecommendRv;
    private DynamicAdapter mAdapter;
    private SearchHistoryAdapter mHistoryAdapter;
    private RelativeLayout mHistoryAndRecommendRl;
    /**
     * Backing list shared with mHistoryAdapter, so clearing or adding here and then calling
     * notifyDataSetChanged is how the history chips change.
     */
    private List<SearchHistory> mHistories = new ArrayList<>();
    private SearchRecommendAdapter recommendAdapter;
    /**
     * Backing list of mAdapter; getData replaces its contents in place rather than swapping the
     * list, so the adapter keeps pointing at it.
     */
    List<DynamicBean> mDynamicBean = new ArrayList<>();
    /**
     * Backing list of recommendAdapter, filled only by getRecommendData.
     */
    private List<SearchRecommend> mRecommends = new ArrayList<>();
    public static void forward(Context context) {
        Intent intent = new Intent(context, FindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        mHistoryAndRecommendRl = findViewById(R.id.his_recommend_rl);
        mHistoryRv = findViewById(R.id.history_rv);
        // ChipsLayoutManager with vertical orientation lays the history keywords out as chips that
        // wrap onto new rows.
        ChipsLayoutManager historyLayoutManager = ChipsLayoutManager.newBuilder(this).setOrientation(OrientationHelper.VERTICAL).build();
        mHistoryRv.setLayoutManager(historyLayoutManager);
        // The adapter is given mHistories itself, so later changes to that list show once
        // notifyDataSetChanged is called.
        mHistoryAdapter = new SearchHistoryAdapter(this,mHistories);
        mHistoryRv.setAdapter(mHistoryAdapter);
        mRecommendRv = findViewById(R.id.recommend_rv);
        ChipsLayoutManager recommendLayoutManager = ChipsLayoutManager.newBuilder(this).setOrientation(OrientationHelper.VERTICAL).build();
        mRecommendRv.setLayoutManager(recommendLayoutManager);
        recommendAdapter = new SearchRecommendAdapter(this,mRecommends);
        mRecommendRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecommendCliclListener(this);


        ll_his=findViewById(R.id.ll_his);
        recyclerview=findViewById(R.id.recyclerview);
        ll_result=findViewById(R.id.ll_result);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ed=findViewById(R.id.ed);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        // init() reads tv1 to tv3 and view1 to view3, so it must run after those lookups; the
        // lines that follow then highlight tab 1 (textColor, size 15, underline visible) as the
        // starting tab.
        init();
        tv1.setTextColor(getResources().getColor(R.color.textColor));
        tv1.setTextSize(15);
        view1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);

        mAdapter = new DynamicAdapter(mDynamicBean);
        recyclerview.setAdapter(mAdapter);

        //加载已保存的历史
        List<SearchHistory> histories = queryHistory();
        // Saved rows are added to the list already bound to the adapter, and the adapter is then
        // notified; assigning a new list would leave the adapter on the old, empty one.
        mHistories.addAll(histories);
        mHistoryAdapter.notifyDataSetChanged();

        ed.setOnEditorActionListener(this);
        //获取热门推荐
        getRecommendData();
    }

    /**
     * Runs for every editor action, whatever the actionId, and returns true to consume it. An
     * empty box leaves the panels and the history as they are.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (TextUtils.isEmpty(v.getText().toString())) {
            return true;
        }
        // The result list is shown before the request returns, so it keeps the previous results
        // until the new reply replaces them.
        mHistoryAndRecommendRl.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        // A new row is stored for every submit, with no check for an existing entry, so searching
        // the same text twice gives two history rows. mHistories is not updated here, so new
        // entries appear only when the screen is next created.
        saveDB(v.getText().toString());
        getData();
        return true;
    }

    private void saveDB(String name) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setHistoryName(name);
        searchHistory.save();
    }

    /**
     * Returns every stored SearchHistory row.
     */
    private List<SearchHistory> queryHistory() {
        return SearchHistory.listAll(SearchHistory.class);
    }

    /**
     * Puts all three tabs back to the unselected look (textColor2, size 14, underline invisible);
     * callers then restyle the chosen tab.
     */
    private void init() {
        tv1.setTextColor(getResources().getColor(R.color.textColor2));
        tv2.setTextColor(getResources().getColor(R.color.textColor2));
        tv3.setTextColor(getResources().getColor(R.color.textColor2));

        tv1.setTextSize(14);
        tv2.setTextSize(14);
        tv3.setTextSize(14);

        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);

    }

    private void getRecommendData() {
        // Runs once from onCreate. Results are appended to mRecommends without clearing it first,
        // so a second call would duplicate the chips.
        HttpClient.getInstance().post(HttpUrl.search_hot, "hot_search").params("search_type", "2").execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The data string is expected to be a JSON array. Each element is serialised back
                // to text and parsed as an object; getIntValue gives 0 when "count" is missing.
                JSONArray array = JSONObject.parseArray(data);
                for (int i = 0;i < array.size();i++) {
                    JSONObject object = JSONObject.parseObject(array.get(i).toString());
                    SearchRecommend recommend = new SearchRecommend();
                    recommend.setCount(object.getIntValue("count"));
                    recommend.setKeyword(object.getString("keyword"));
                    mRecommends.add(recommend);
                }
                recommendAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        // Reads the query straight from the edit box, so callers must put the text there first;
        // empty text sends no request.
        if (TextUtils.isEmpty(ed.getText().toString())) return;
        // Location comes from values stored in SpUtil under "longitude" and "latitude", and page
        // is fixed at "1", so only the first page of matches is ever loaded.
        HttpClient.getInstance().post(HttpUrl.NEARBY_LIST, "nearby_list").params("lng",SpUtil.getInstance().getStringValue("longitude"))
                .params("lat",SpUtil.getInstance().getStringValue("latitude")).params("title",ed.getText().toString()).params("page","1")
                .execute(new HttpCallback(this) {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The reply nests the results as data.list.dynamic. That array is read as a string
                // and mapped to DynamicBean objects by fastjson.
                JSONObject object = JSON.parseObject(data);
                JSONObject list = object.getJSONObject("list");
                JSONArray advArray = list.getJSONArray("advertisement");
                String dataArray = list.getString("dynamic");
                List<DynamicBean> bean = JSON.parseArray(dataArray, DynamicBean.class);
                // Clear then addAll replaces the old results. For example, a search that gave 5
                // items followed by one that gives 3 leaves exactly 3 in the list.
                mDynamicBean.clear();
                mDynamicBean.addAll(bean);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case runs init() to unselect all tabs, then styles its own tab as selected, shows
        // its layout and its underline, and hides the other two layouts.
        switch (v.getId()) {
            case R.id.ll1:
                init();
                tv1.setTextColor(getResources().getColor(R.color.textColor));
                tv1.setTextSize(15);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                break;
            case R.id.ll2:
                init();
                tv2.setTextColor(getResources().getColor(R.color.textColor));
                tv2.setTextSize(15);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                break;
            case R.id.ll3:
                init();
                tv3.setTextColor(getResources().getColor(R.color.textColor));
                tv3.setTextSize(15);
                view3.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                break;
        }
    }

    public void cancel(View v){

        finish();

    }
    /**
     * Deletes every stored history row first, then empties the in-memory list and refreshes the
     * chips, so the screen and the store end up matching.
     */
    public void delHistory(View view){
        SearchHistory.deleteAll(SearchHistory.class);
        mHistories.clear();
        mHistoryAdapter.notifyDataSetChanged();
    }
    @Override
    public void onRecommendClickListener(String key) {
        // The keyword is put into the edit box before getData because getData reads its query from
        // there; without this it would send the old text or return early.
        ed.setText(key);
        mHistoryAndRecommendRl.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        saveDB(key);
        getData();
    }
}
