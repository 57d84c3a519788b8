/*
 * Shows another user's space. onCreate adds an OtherZoneFragment built from the userId and
 * huanxin_id extras that forward puts in the intent. The title is filled in later, when an
 * OtherSpaceEvent arrives on the main thread through EventBus. Registration comes before the early
 * return for a recreated screen, so the title still updates in that case, and onDestroy
 * unregisters.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ct.dianshang.R;
import com.ct.dianshang.bean.OtherSpaceEvent;
import com.ct.dianshang.fragment.OtherZoneFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightView)
    TextView rightView;
    @BindView(R.id.rightImgView)
    ImageView rightImgView;
    @BindView(R.id.contair_layout_main)
    FrameLayout contairLayoutMain;
    @BindView(R.id.fl)
    FrameLayout fl;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private OtherZoneFragment otherZoneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        String userId = getIntent().getStringExtra("userId");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        //加载fragment
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The fragment is registered under the tag "home". commitAllowingStateLoss lets the commit
        // go through even after state has been saved.
        otherZoneFragment = new OtherZoneFragment(userId,getIntent().getStringExtra("huanxin_id"));
        mFragmentTransaction.add(R.id.contair_layout_main, otherZoneFragment, "home");
        mFragmentTransaction.show(otherZoneFragment);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public static void forward(Context context, String userId,String huanxin_id) {
        Intent intent = new Intent(context, SpaceActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("huanxin_id",huanxin_id);
        context.startActivity(intent);
    }

    /**
     * The title is set to the event's user name followed by a fixed suffix.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTitle(OtherSpaceEvent event){
        titleView.setText(event.getUserName()+"的空间");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
