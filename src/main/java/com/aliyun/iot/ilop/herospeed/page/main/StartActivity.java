/*
 * Entry screen that shows the start layout and immediately hands off to HSLoginActivity, then
 * finishes itself so it leaves the back stack. Both login branches open the same screen; only the
 * logged-in branch also turns off the transition animation. The two private helpers post delayed
 * work to the shared main-thread handler: one shows a toast and then ends the process after 2000
 * ms, the other finishes the activity after 500 ms.
 */
package com.aliyun.iot.ilop.herospeed.page.main;

import android.content.Intent;
import android.os.Bundle;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.HSLoginActivity;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.rdsmart.bitpark.R;

/**
 * APP启动主页面
 */
public class StartActivity extends BaseActivity {
    private static final String TAG = StartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        if (LoginBusiness.isLogin()) {
            startActivity(new Intent(this, HSLoginActivity.class));
            finish();
            // Passing zero for both animations makes the switch to the next screen appear instant.
            overridePendingTransition(0,0);
        } else {
            startActivity(new Intent(this, HSLoginActivity.class));
            finish();
        }
    }

    private void killProcess() {
        LinkToast.makeText(this, R.string.region_restart_confirm).show();
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Ends this app's own process by its pid; the 2000 ms delay gives the toast above
                // time to appear first.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    private void finishLater() {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
