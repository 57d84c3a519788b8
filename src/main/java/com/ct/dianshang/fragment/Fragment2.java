/*
 * Hosts two child pages, a conversation list and a contact list, in a ViewPager under two tab
 * headers. A tab click and a page swipe both reach selectTab, which sets the title text and the
 * tab backgrounds and moves the pager. onCreateView calls initViews before initEvents and
 * initDatas, because both of those use the views that initViews finds.
 */
package com.ct.dianshang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ct.dianshang.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends Fragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private LinearLayout mTab1;
    private LinearLayout mTab2;
    private LinearLayout mTab3;
    private TextView mImg1;
    private TextView mImg2;
    TextView title;
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fragment framework attaches the
        // returned view.
        view = inflater.inflate(R.layout.fragment_2, null);
        initViews(view);
        initEvents();
        initDatas();
        return view;
    }

    private void initDatas() {
        mFragments = new ArrayList<>();

        //消息
        ConversationListFragment mConversationListFragment = new ConversationListFragment();

        //联系人
        ContactListFragment mContactListFragment = new ContactListFragment();

        mFragments.add(mConversationListFragment);
        mFragments.add(mContactListFragment);

        // The pages belong to this fragment (its child manager): they go into this view's pager
        // and end with this fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page instances are built once in initDatas and returned by position, with 0
                // for conversations and 1 for contacts. This order matches the positions used by
                // selectTab.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

        };
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe first greys both labels and then applies the selected tab's backgrounds,
                // the same sequence that onClick runs for a tab tap.
                mViewPager.setCurrentItem(position);
                resetImgs();
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initEvents() {
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
    }

    private void initViews(View view) {

        mViewPager = view.findViewById(R.id.id_viewpager);
        title = view.findViewById(R.id.top_title);
        mTab1 = view.findViewById(R.id.linear_tab1);
        mTab2 = view.findViewById(R.id.linear_tab2);
        mImg1 = view.findViewById(R.id.tab_1);
        mImg2 = view.findViewById(R.id.tab_2);

    }

    @Override
    public void onClick(View v) {
        // Both labels are greyed before any click is handled. A click on a view other than the two
        // tabs only greys them.
        resetImgs();
        switch (v.getId()) {
            case R.id.linear_tab1:
                selectTab(0);
                break;
            case R.id.linear_tab2:
                selectTab(1);
                break;
        }
    }

    /**
     * Position 0 fills the left tab background and outlines the right one, and position 1 does the
     * reverse. Any other position changes no styling and only moves the pager.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                title.setText("tab1");
                mImg1.setBackgroundResource(R.drawable.button_gray_left_e5_bg);
                mImg2.setBackgroundResource(R.drawable.button_gray_right_stroke_e5_bg);
                break;
            case 1:
                title.setText("tab2");
                mImg1.setBackgroundResource(R.drawable.button_gray_left_stroke_e5_bg);
                mImg2.setBackgroundResource(R.drawable.button_gray_right_e5_bg);
                break;
        }
        mViewPager.setCurrentItem(position);

    }

    /**
     * Sets both tab labels to grey text and leaves their backgrounds to selectTab.
     */
    private void resetImgs() {
        mImg1.setTextColor(getResources().getColor(R.color.gray));
        mImg2.setTextColor(getResources().getColor(R.color.gray));
    }

}
