/*
 * A country picker screen built on the SDK's CountryListActivity, with its own layout, a header
 * that accounts for the status bar, and a confirm control. When launched through startLogin it
 * runs in login mode, detected from the presence of the login_flag extra. In that mode the back
 * button is hidden, system back is ignored and the confirm text changes, so the screen can only be
 * left by going forward. The confirm text stays inactive until MyListView reports a choice; a tap
 * then forwards to btn_select_country's click handler.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.aep.sdk.page.CountryListActivity;
import com.aliyun.iot.aep.sdk.page.OATitleBar;
import com.rdsmart.bitpark.R;

public class ChooseCountryActivity extends CountryListActivity {
    /**
     * Only the presence of this extra is checked, never its value.
     */
    private static final String LOGIN_KEY = "login_flag";
    /**
     * Set by MyListView's choose callback; until then a tap on the confirm text only shows a
     * toast.
     */
    private boolean isChoose = false;
    private Button button;
    private boolean isLogin = false;
    private TextView sendTextView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseCountryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result with the login extra set, which puts it in login mode.
     */
    public static void startLogin(Activity context, int requesecode) {
        Intent intent = new Intent(context, ChooseCountryActivity.class);
        intent.putExtra(LOGIN_KEY, "login");
        context.startActivityForResult(intent, requesecode);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageManager's replacement so that resources load in the
        // app's chosen language.
        super.attachBaseContext(LanguageManager.replaceLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar spacing and dark status-bar text are applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            addStateBarHeight(findViewById(R.id.status_top));
            setStatusBarTextColor(true);
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(LOGIN_KEY)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        button = findViewById(R.id.btn_select_country);
        sendTextView = findViewById(R.id.send_bg);

        if (isLogin) {
            sendTextView.setText(R.string.login_texth);
        }
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChoose) {
                    Toast.makeText(ChooseCountryActivity.this, R.string.login_no_select_country_title, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fires whatever click listener btn_select_country carries, so the confirm text
                // reuses that button's action.
                button.callOnClick();
            }
        });
        View txBack = findViewById(R.id.back_btn);
        if (isLogin) {
            txBack.setVisibility(View.GONE);
        }
        txBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    return;
                }
                finish();
            }
        });
        // Any exception from these lookups or casts is caught, so onCreate still completes, but
        // the title bar back icon and the list's choose listener are then not set.
        try {
            OATitleBar bar = findViewById(R.id.country_title);
            ImageView panleBack = bar.findViewById(R.id.ali_sdk_openaccount_back);
            panleBack.setVisibility(View.VISIBLE);

            MyListView listView = findViewById(R.id.country_list);
            listView.setChooseListener(new MyListView.ChooseListener() {
                @Override
                public void choose() {
                    isChoose = true;
                    // Restyles the confirm text to show that it is now active.
                    sendTextView.setBackgroundResource(R.drawable.register_btn_bg2);
                    sendTextView.setTextColor(getResColor(R.color.white));
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Context.getColor(int) needs API 23; older devices use the Resources method.
     */
    private int getResColor(int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return getColor(id);
        } else {
            return getResources().getColor(id);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout ID is passed in is replaced by choose_country_layout, which holds every
        // view that onCreate looks up.
        super.setContentView(R.layout.choose_country_layout);
    }

    /**
     * Grows the view by the status bar height and pads its top by the same amount, so its content
     * sits below the status bar. For example, a 48px header with a 24px status bar becomes 72px
     * tall with 24px of top padding.
     */
    private void addStateBarHeight(View toolbarView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbarView.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(ChooseCountryActivity.this);
        layoutParams.height += statusBarHeight;
        toolbarView.setLayoutParams(layoutParams);
        toolbarView.setPadding(0, getStatusBarHeight(ChooseCountryActivity.this), 0, 0);
    }

    /**
     * ----- 获取StatusBar相对于全屏的高度
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension; if it is not found the ID is 0 and
        // the height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int height = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        return height;
    }

    /**
     * ---- 设置StatusBar上字体颜色和图标的颜色，状态栏颜色变化
     * true : StatusBar上字体颜色和图标的颜色深色
     * false：StatusBar上字体颜色和图标的颜色浅色
     */
    private void setStatusBarTextColor(boolean isFontColorDark) {
        View decorView = getWindow().getDecorView();
        // The dark branch sets flags only on API 23 and above, where the light-status-bar flag
        // exists; below that the window is left unchanged.
        if (isFontColorDark) {
            // 深色
            if (Build.VERSION.SDK_INT >= 23) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // 浅色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // In login mode back presses are ignored, which matches the hidden back button.
        if (isLogin) {
            return;
        }
        super.onBackPressed();
    }
}
