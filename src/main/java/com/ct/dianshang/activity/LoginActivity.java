package com.ct.dianshang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ct.dianshang.R;
import com.ct.dianshang.fragment.LoginFragment;

/**
 * The login screen: a title bar over LoginFragment, which does the login and finishes this screen
 * with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // From the reset-password screen this goes back to the login screen it was opened from,
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * MainActivity handles request code 10001 by returning to the home tab.
     */
    public static void forwardResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_login, new LoginFragment()).commit();
        }
    }
}
