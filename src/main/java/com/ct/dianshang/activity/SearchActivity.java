/*
 * Search screen that shows saved search history and server hot keywords as two tag clouds, then
 * replaces them with a five-page result pager and a row of sort headers once a term is chosen. A
 * term comes from the keyboard's search action or from a tag tap. Either path stores it in the
 * static mWord, builds fresh pages through initContent and links the tabs through initTab. History
 * is kept in preferences under "tt" and reloaded into keyword. The handler redraws the history
 * cloud on message 1 and the hot cloud on message 2. Tapping a sort header moves filterType
 * through paired values and broadcasts it with EventBus.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.TabSelectedEvent;
import com.ct.dianshang.bean.hot_search;
import com.ct.dianshang.fragment.CountFragment;
import com.ct.dianshang.fragment.PriceFragment;
import com.ct.dianshang.fragment.ShopFragment;
import com.ct.dianshang.fragment.StancesFragment;
import com.ct.dianshang.fragment.StoreFragment;
import com.ct.dianshang.utils.SharePreference;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.ct.dianshang.http.HttpUrl;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private List<String> tabIndicators;
    private EditText edtContent;
    private List<String> strings;
    private List<String> keyword;
    private List<String> keyword2 =new ArrayList<>();
    private TextView tv;
    private TagFlowLayout mFlowLayout,mFlowLayout2;
    private LayoutInflater mInflater;
    private ImageView ivClear;
    private RelativeLayout rlflo;
    private TabLayout mTabTl;
    private ViewPager mContentVp;
    private ContentPagerAdapter contentAdapter;
    private LinearLayout filterLl;
    private List<Fragment> tabFragments;
    private LinearLayout jiageLl;
    private ImageView jiageIv;
    private View jiageLine;
    private LinearLayout juliLl;
    private ImageView juliIv;
    private View juliLine;
    private LinearLayout xiaoliangLl;
    private ImageView xiaoliagnIv;
    private View xiaoliangLine;
    private LinearLayout dianzanLl;
    private ImageView dianzanIv;
    private View dianzanLine;
    private LinearLayout shoucangLl;
    private ImageView shoucangIv;
    private View shoucangLine;
    ProgressDialog dialog =null;
    /**
     * Created along with the activity, so its messages run on the thread that owns the views. Each
     * case builds a new TagAdapter because an adapter keeps the list it was given, and saveHistory
     * replaces keyword with a different list.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // Each pass checks index 0 and removes it when empty. With ["", "", "shoes"]:
                    // at i=0 one blank goes, leaving size 2; at i=1 the other goes, leaving size
                    // 1; at i=2 the loop stops with ["shoes"].
                    for (int i = 0; i < keyword.size(); i++) {
                        if (keyword.get(0).equals("")) {
                            keyword.remove(0);
                        }}
                    mFlowLayout.setAdapter(new TagAdapter<String>(keyword) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            tv = (TextView) mInflater.inflate(R.layout.layout_search, mFlowLayout, false);
                            // An empty string leaves the inflated view's own text in place.
                            if (!"".equals(s)) {
                                tv.setText(s);
                            }
                            return tv;
                        }

                    });
                    break;
                case 2:
                    mFlowLayout2.setAdapter(new TagAdapter<String>(keyword2) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            tv = (TextView) mInflater.inflate(R.layout.layout_search, mFlowLayout2, false);
                            if (!"".equals(s)) {
                                tv.setText(s);
                            }
                            return tv;
                        }

                    });
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Current sort key shared by the five headers: jiage uses 1/2, juli 3/4, xiaoliang 5/6,
     * dianzan 7/8 and shoucang 9/10. The odd value shows the down icon and the even value the up
     * icon. It starts at 1.
     */
    private int filterType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_info);
        filterLl=findViewById(R.id.filter_ll);
        jiageLl=findViewById(R.id.jiage_ll);
        jiageIv=findViewById(R.id.jiage_iv);
        jiageLine=findViewById(R.id.jiage_line);
        juliLl=findViewById(R.id.juli_ll);
        juliIv=findViewById(R.id.juli_iv);
        juliLine=findViewById(R.id.juli_line);
        xiaoliangLl=findViewById(R.id.xiaoliang_ll);
        xiaoliagnIv=findViewById(R.id.xiaoliang_iv);
        xiaoliangLine=findViewById(R.id.xiaoliang_line);
        dianzanLl=findViewById(R.id.dianzan_ll);
        dianzanIv=findViewById(R.id.dianzan_iv);
        dianzanLine=findViewById(R.id.dianzan_line);
        shoucangLl=findViewById(R.id.shoucang_ll);
        shoucangIv=findViewById(R.id.shoucang_iv);
        shoucangLine=findViewById(R.id.shoucang_line);
        jiageLl.setOnClickListener(this);
        juliLl.setOnClickListener(this);
        xiaoliangLl.setOnClickListener(this);
        dianzanLl.setOnClickListener(this);
        shoucangLl.setOnClickListener(this);
        edtContent = findViewById(R.id.edt_content);
        strings = new ArrayList<>();
        keyword = new ArrayList<>();
        mInflater = LayoutInflater.from(this);
        ivClear = findViewById(R.id.iv_delete);
        rlflo=findViewById(R.id.ll_flo);
        mFlowLayout2=findViewById(R.id.flo_re);
        mFlowLayout = findViewById(R.id.flo);
        mTabTl = findViewById(R.id.tl_tab);
        mContentVp = findViewById(R.id.vp_content);
        // Tab changes are only logged; the pager itself follows the tabs through
        // setupWithViewPager.
        mTabTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("SearchActivity","onTabSelected: 选择");
                int position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("SearchActivity","onTabReselected: 重复选择");
                int position = tab.getPosition();

            }
        });
        // `mWord` must be set before initContent creates the fragments, because it is the static
        // value getWord() returns. `position` indexes `keyword`, which stays in step with the cloud
        // only while each reassignment of `keyword` is followed by a rebuild through message 1.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String tiar = tv.getText().toString();
                rlflo.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.GONE);
                filterLl.setVisibility(View.VISIBLE);
                mContentVp.setVisibility(View.VISIBLE);
                mWord = keyword.get(position);
                initContent(mWord);
                initTab();
                return true;
            }

        });
        mFlowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String tiar = tv.getText().toString();
                rlflo.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.GONE);
                filterLl.setVisibility(View.VISIBLE);
                mContentVp.setVisibility(View.VISIBLE);
                mWord = keyword2.get(position);
                initContent(mWord);
                initTab();
                return true;
            }

        });
        // Spinner shown by getDatas and dismissed in both of its callbacks; a touch outside does
        // not close it.
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");
        // Replaces the empty list created above with the stored history; the first adapter below
        // is built over this list.
        keyword = SharePreference.getString(this,"tt");
        for (int i = 0; i < keyword.size(); i++) {
            if (keyword.get(0).equals("")) {
                keyword.remove(0);
            }}
        // Any edit shows the history panel again, even while results are on screen, so a new term
        // can be picked.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                rlflo.setVisibility(View.VISIBLE);
                mFlowLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls SharePreference.delete, empties the in-memory list, then message 1 redraws
                // the cloud, which is now empty.
                SharePreference.delete(SearchActivity.this,"");
                keyword.clear();
                handler.sendEmptyMessageDelayed(1,0);
            }
        });
        // The initial history cloud; unlike the handler's version it sets the text even when it is
        // empty.
        mFlowLayout.setAdapter(new TagAdapter<String>(keyword) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                tv = (TextView) mInflater.inflate(R.layout.layout_search, mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // Hot keywords are requested once, from onCreate; keyword2 is only ever appended to.
        getDatas();

        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled, and returning false leaves other actions
                // to default handling. Input that is blank after trimming shows a toast and starts
                // no search.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    String term = edtContent.getText().toString().trim();
                    if (!term.equals("")){
                        mWord = edtContent.getText().toString().trim();
                        // initContent runs before initTab so the pager already has its adapter
                        // when the tabs are bound to it.
                        initContent(mWord);
                        initTab();
                        saveHistory(term);
                        rlflo.setVisibility(View.GONE);
                        mFlowLayout.setVisibility(View.GONE);
                        filterLl.setVisibility(View.VISIBLE);
                        mContentVp.setVisibility(View.VISIBLE);
                        hintKeyBoard();
                    }else{
                        ToastUtil.show("搜索内容不能为空！");
                    }
                    return true;
                }
                return false;
            }

            // Reloads history from preferences, appends the term and writes the list back. When
            // more than five entries remain, the one at index 1 is removed, so six entries become
            // five; the list is then rewritten and read again. A leading blank is stripped and
            // message 1 redraws the history cloud.
            private void saveHistory(String term) {
                keyword = SharePreference.getString(SearchActivity.this,"tt");
                keyword.add(term);

                SharePreference.setString(SearchActivity.this,"tt",keyword,"");
                for (int i = 0; i < keyword.size(); i++) {
                    if (keyword.get(0).equals("")) {
                        keyword.remove(0);
                    }
                }
                if (keyword.size() > 5) {
                    keyword.remove(1);
                    SharePreference.delete(SearchActivity.this,"");
                    SharePreference.setString(SearchActivity.this,"tt",keyword,"");
                    keyword = SharePreference.getString(SearchActivity.this,"tt");

                }
                if (keyword.size() != 0) {
                    if(keyword.get(0).equals("")) {
                        keyword.remove(0);
                    }
                }
                handler.sendEmptyMessageDelayed(1,0);
            }
        });

    }
    /**
     * Unselected tabs are gray, the selected tab is black and the indicator is blue. Binding again
     * after initContent takes the titles from the adapter's getPageTitle.
     */
    private void initTab() {
        mTabTl.setTabTextColors(ContextCompat.getColor(this, R.color.gray), ContextCompat.getColor(this, R.color.black));
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.blue));
        mTabTl.setupWithViewPager(mContentVp);
    }
    /**
     * Static, so it outlives this instance and can be read without a reference to the activity; it
     * holds the last term searched.
     */
    private static String mWord;
    public static String getWord(){

        return mWord;
    }
    /**
     * Every call creates five new fragments and a new adapter, so each search gets fresh pages.
     * The word parameter is not read here, because callers set mWord first. An offscreen limit of
     * 5 keeps every page alive once it has been created.
     */
    private void initContent(String word) {
        tabIndicators = new ArrayList<>();
        tabFragments = new ArrayList<>();
        tabFragments.add(new ShopFragment());
        tabFragments.add(new PriceFragment());
        tabFragments.add(new StoreFragment());
        tabFragments.add(new StancesFragment());
        tabFragments.add(new CountFragment());

        tabIndicators.add("价格");
        tabIndicators.add("距离");
        tabIndicators.add("销量");
        tabIndicators.add("点赞");
        tabIndicators.add("收藏");

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(5);
        mTabTl.setupWithViewPager(mContentVp);
    }



    /**
     * The page count comes from tabIndicators, so tabFragments must hold at least as many items.
     * initContent fills both in matching order, so page i shows fragment i under label i.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return tabFragments.get(i);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
    /**
     * Starts the screen with no extras; its data comes from preferences and the network.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public void cancle(View view) {
        finish();
    }

    /**
     * Each header shows only its own arrow and underline, then flips or resets filterType and
     * moves the pager to its page. From the initial 1, tapping jiage gives 2 with the up icon on
     * page 0. Tapping juli then gives 3 with the down icon on page 1, and tapping juli again gives
     * 4.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.dianzan_ll:

                jiageIv.setVisibility(View.GONE);
                juliIv.setVisibility(View.GONE);
                xiaoliagnIv.setVisibility(View.GONE);
                dianzanIv.setVisibility(View.VISIBLE);
                shoucangIv.setVisibility(View.GONE);

                jiageLine.setVisibility(View.INVISIBLE);
                juliLine.setVisibility(View.INVISIBLE);
                xiaoliangLine.setVisibility(View.INVISIBLE);
                dianzanLine.setVisibility(View.VISIBLE);
                shoucangLine.setVisibility(View.INVISIBLE);


                // A repeat tap on the same header toggles within its pair; arriving from any other
                // header starts at the odd value.
                if (filterType == 7) {
                    filterType = 8;
                    dianzanIv.setImageResource(R.mipmap.up);
                } else if (filterType == 8) {
                    filterType = 7;
                    dianzanIv.setImageResource(R.mipmap.down);
                } else {
                    filterType = 7;
                    dianzanIv.setImageResource(R.mipmap.down);
                }

                mContentVp.setCurrentItem(3);


                break;
            case R.id.jiage_ll:


                jiageIv.setVisibility(View.VISIBLE);
                juliIv.setVisibility(View.GONE);
                xiaoliagnIv.setVisibility(View.GONE);
                dianzanIv.setVisibility(View.GONE);
                shoucangIv.setVisibility(View.GONE);

                jiageLine.setVisibility(View.VISIBLE);
                juliLine.setVisibility(View.INVISIBLE);
                xiaoliangLine.setVisibility(View.INVISIBLE);
                dianzanLine.setVisibility(View.INVISIBLE);
                shoucangLine.setVisibility(View.INVISIBLE);
                if (filterType == 1) {
                    filterType = 2;
                    jiageIv.setImageResource(R.mipmap.up);
                } else if (filterType == 2) {
                    filterType = 1;
                    jiageIv.setImageResource(R.mipmap.down);
                } else {
                    filterType = 1;
                    jiageIv.setImageResource(R.mipmap.down);
                }

                mContentVp.setCurrentItem(0);

                break;
            case R.id.juli_ll:

                jiageIv.setVisibility(View.GONE);
                juliIv.setVisibility(View.VISIBLE);
                xiaoliagnIv.setVisibility(View.GONE);
                dianzanIv.setVisibility(View.GONE);
                shoucangIv.setVisibility(View.GONE);

                jiageLine.setVisibility(View.INVISIBLE);
                juliLine.setVisibility(View.VISIBLE);
                xiaoliangLine.setVisibility(View.INVISIBLE);
                dianzanLine.setVisibility(View.INVISIBLE);
                shoucangLine.setVisibility(View.INVISIBLE);

                if (filterType == 3) {
                    filterType = 4;
                    juliIv.setImageResource(R.mipmap.up);
                } else if (filterType == 4) {
                    filterType = 3;
                    juliIv.setImageResource(R.mipmap.down);
                } else {
                    filterType = 3;
                    juliIv.setImageResource(R.mipmap.down);
                }

                mContentVp.setCurrentItem(1);
                break;
            case R.id.shoucang_ll:

                jiageIv.setVisibility(View.GONE);
                juliIv.setVisibility(View.GONE);
                xiaoliagnIv.setVisibility(View.GONE);
                dianzanIv.setVisibility(View.GONE);
                shoucangIv.setVisibility(View.VISIBLE);

                jiageLine.setVisibility(View.INVISIBLE);
                juliLine.setVisibility(View.INVISIBLE);
                xiaoliangLine.setVisibility(View.INVISIBLE);
                dianzanLine.setVisibility(View.INVISIBLE);
                shoucangLine.setVisibility(View.VISIBLE);
                if (filterType == 9) {
                    filterType = 10;
                    shoucangIv.setImageResource(R.mipmap.up);
                } else if (filterType == 10) {
                    filterType = 9;
                    shoucangIv.setImageResource(R.mipmap.down);
                } else {
                    filterType = 9;
                    shoucangIv.setImageResource(R.mipmap.down);
                }

                mContentVp.setCurrentItem(4);

                break;
            case R.id.xiaoliang_ll:

                jiageIv.setVisibility(View.GONE);
                juliIv.setVisibility(View.GONE);
                xiaoliagnIv.setVisibility(View.VISIBLE);
                dianzanIv.setVisibility(View.GONE);
                shoucangIv.setVisibility(View.GONE);

                jiageLine.setVisibility(View.INVISIBLE);
                juliLine.setVisibility(View.INVISIBLE);
                xiaoliangLine.setVisibility(View.VISIBLE);
                dianzanLine.setVisibility(View.INVISIBLE);
                shoucangLine.setVisibility(View.INVISIBLE);
                if(filterType==5){
                    filterType=6;
                    xiaoliagnIv.setImageResource(R.mipmap.up);
                }else if(filterType==6){
                    filterType=5;
                    xiaoliagnIv.setImageResource(R.mipmap.down);
                }else {
                    filterType=5;
                    xiaoliagnIv.setImageResource(R.mipmap.down);
                }

                mContentVp.setCurrentItem(2);
                break;
        }
        // The event carries filterType as set by the switch above and is posted on every click,
        // including a repeat tap on the same header.
        TabSelectedEvent tabSelectedEvent=new TabSelectedEvent();
        tabSelectedEvent.setType(filterType);
        EventBus.getDefault().post(tabSelectedEvent);
    }
    /**
     * 隐藏键盘
     */
    public void hintKeyBoard() {
        // Hides only when the input method is active and a focused view has a window token.
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()
                && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Posts the location stored under longitude and latitude, with search_type 1, as a multipart
     * form. The tag ties the request to this activity so it can be cancelled by tag.
     */
    private void getDatas() {
        dialog.show();
        OkGo.<String>post(HttpUrl.search_hot)
                .tag(this)
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat",SpUtil.getInstance().getStringValue("latitude"))
                .params("search_type",1)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSON.parseObject(body);
                        Gson gson =new Gson();
                        // Each data item adds its keyword in response order, then message 2 draws
                        // the hot cloud on the main thread.
                        hot_search hotSearch = gson.fromJson(body, hot_search.class);
                        for (int i = 0; i <hotSearch.getData().size();i++){
                            keyword2.add(hotSearch.getData().get(i).getKeyword());
                        }
                        handler.sendEmptyMessageDelayed(2,0);
                        dialog.dismiss();
                    }
                    @Override
                    public void onError(Response<String> response) {
                        dialog.dismiss();
                    }
                });
    }

}
