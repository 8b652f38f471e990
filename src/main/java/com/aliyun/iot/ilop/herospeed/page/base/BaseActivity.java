/*
 * Base for the app's screens. On creation it hides the title bar, makes the status bar
 * transparent, records the screen size, registers a connectivity receiver and builds two loading
 * dialogs. On start it registers with EventBus, and on resume it reapplies the app language.
 * Permission handling takes two steps: checkThePermisson either calls doAction at once or asks the
 * system, and onRequestPermissionsResult calls doAction with the same code once the request is
 * granted. Subclasses override doAction and onEventMainThread, results from onActivityResult are
 * forwarded through every fragment tree, and onDestroy undoes the EventBus and receiver
 * registration.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.dialog.LoadingDialog;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.pop.ProcessDialog;
import com.aliyun.iot.ilop.herospeed.utils.MyPermissionUtils;
import com.aliyun.iot.ilop.herospeed.utils.NetUtil;
import com.rdsmart.bitpark.R;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Activity 基类
 */

public abstract class BaseActivity extends FragmentActivity implements NetBroadcastReceiver.NetEvevt {


    /**
     * mProgressDialog is the loading dialog carrying the channel_config text, and mProdialog is
     * the plain ProcessDialog. Both are built once in onCreate and shown or hidden only through
     * the paired show and dismiss methods.
     */
    private Dialog mProgressDialog;
    private Dialog mProdialog;

    private Display display;
    /**
     * Screen size is read once in onCreate and not refreshed afterwards, including after a
     * configuration change.
     */
    private int displayWidth;
    private int displayHeight;
    public Context mContext;

    private NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * Last network state, taken from NetUtil in inspectNet or from the receiver in onNetChange;
     * isNetConnect treats 0 and 1 as connected.
     */
    private int mNetMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting a window feature has to happen before any content view is set, so it runs
        // ahead of super.onCreate and before any subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        setStatusBarFullTransparent();
        //获取屏幕尺寸
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        registerBroadcast();
        initDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subclasses that register themselves in onCreate are already registered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus 回调，子类覆盖处理自己的请求结果
     */
    public void onEventMainThread(EventResult result) {
    }

    /**
     * 显示不可取消的提示框，只有一个确定按钮
     */
    public void showNoCancleMessageTips(String message, final View.OnClickListener listener) {
        // The positive button passes null as the view to the listener, so listeners must not use
        // their argument.
        new android.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, (dialog, which) -> listener.onClick(null))
                .show();
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param dark true 深色文字，false 浅色文字
     */
    public void setStatusBarTextColor(boolean dark) {
        View decorView = getWindow().getDecorView();
        if (dark) {
            // Each branch replaces all system UI flags, dropping any set earlier, such as those
            // from setStatusBarFullTransparent.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 检查权限，已经有了权限则执行对应动作，未授权则提示并申请
     */
    public void checkThePermisson(final Context context, final String[] permissions, final int code, final String permissionTip) {
        // There are three outcomes. If the permission is already granted, doAction(code) runs at
        // once. If it was declined before, the system is asked again with code as the request
        // code, and the flow continues in onRequestPermissionsResult. If it was declined with
        // don't-ask, permissionTip is only shown as a toast.
        MyPermissionUtils.checkMorePermissions(context, permissions, new MyPermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                doAction(code);
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                MyPermissionUtils.requestMorePermissions(context, permissions, code);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                Toast.makeText(context, permissionTip, Toast.LENGTH_SHORT).show();
            }
        });
        // Each permission name is cached under itself, whatever the outcome of the check started
        // above.
        for (String permission : permissions) {
            SharePreferenceManager.getInstance().setStringCache(permission, permission);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a language change made while this screen was in the
        // background takes effect on return.
        setLang(HSApplication.ctx.getLanguage());
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public int getScreentHeight() {
        return displayHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public int getSceenWeght() {
        return displayWidth;
    }

    /**
     * 设置状态栏全透明
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            //透明状态栏
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // This runs on every API level after the branches above and replaces the flags set in the
        // LOLLIPOP branch, leaving light status-bar content with the layout drawn under the status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public int getStatusBarHeight(Context context) {
        int stateBarHeight = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimension by name and returns 0 when no such resource exists.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            stateBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return stateBarHeight;
    }

    public void addStateBarHeight(View rootView) {
        // The root's layout params must be margin params, or this cast fails. The status-bar
        // height is added to the root's height and also set as its top padding, so content sits
        // below the transparent status bar. Each call adds the height again, so call this once per
        // view.
        ViewGroup.MarginLayoutParams rootParam = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        rootParam.height += getStatusBarHeight(mContext);
        rootView.setLayoutParams(rootParam);
        rootView.setPadding(0, getStatusBarHeight(mContext), 0,0);
    }

    private void initDialog() {
        mProdialog = new ProcessDialog(this);
        // Touching outside does not dismiss the plain dialog; the text dialog's behaviour is left
        // to LoadingDialog.
        mProdialog.setCanceledOnTouchOutside(false);

        //配网loading
        mProgressDialog = LoadingDialog.createLoadingDialog(this,
                getResources().getString(R.string.channel_config));
    }

    /**
     * 显示loading对话框
     */
    public void showProgressDialog() {
        // Show only when the dialog is not already showing and dismiss only when it is, so
        // repeated calls change nothing.
        if (mProdialog != null && !mProdialog.isShowing()) {
            mProdialog.show();
        }

    }

    /**
     * 显示带文字的loading对话框
     */
    public void showTextProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    public void dismissTextProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if (mProdialog != null && mProdialog.isShowing()) {
            mProdialog.dismiss();
        }
    }

    /**
     * 显示信息toast
     *
     * @param mContext
     * @param warmMsg
     */
    public void showToast(Context mContext, String warmMsg) {
        Toast.makeText(mContext, warmMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示信息toast
     *
     * @param mContext
     * @param resId
     */
    public void showToast(Context mContext, int resId) {
        // The text comes from this activity's resources, but the toast is shown with the context
        // passed in.
        Toast.makeText(mContext, getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    // 处理权限部分
    public static final int WRITE_EXTERNAL = 1;
    /**
     * These are the request codes shared by checkThePermisson, onRequestPermissionsResult and
     * doAction; these four are the only codes dispatched to doAction after a system prompt.
     */
    public static final int CAMERA_PERMISSION = 2;
    public static final int SCAN_WIFI = 3;
    public static final int LOCATION_PERMISSION = 4;

    public boolean inspectNet() {
        // 判断网络情况
        this.mNetMobile = NetUtil.getNetWorkState(this);
        return isNetConnect();
    }

    public void registerBroadcast() {

        // 注册网络变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态改变

        mNetBroadcastReceiver = new NetBroadcastReceiver(this);
        registerReceiver(mNetBroadcastReceiver, filter);
    }


    /**
     * 申请要求的权限结果回调
     *
     * @param requestCode  请求类型
     * @param permissions  要申请的权限
     * @param grantResults 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. A code outside these four still reaches doAction when
        // the permission is already granted, but never after a system prompt.
        switch (requestCode) {
            case WRITE_EXTERNAL:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(WRITE_EXTERNAL);
                }
                break;
            case CAMERA_PERMISSION:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(CAMERA_PERMISSION);
                }
                break;
            case SCAN_WIFI:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(SCAN_WIFI);
                }
                break;
            case LOCATION_PERMISSION:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(LOCATION_PERMISSION);
                }
                break;
        }
    }

    /**
     * 允许权限后的可执行业务逻辑
     *
     * @param writeExternal 权限执行动作
     */
    public void doAction(int writeExternal) {
    }

    @Override
    public void onNetChange(int res) {
        this.mNetMobile = res;
        // The return value is discarded; this only stores the new state for later checks.
        isNetConnect();
    }

    private boolean isNetConnect() {
        // Both 0 and 1 count as connected, and any other value returns false.
        if (mNetMobile == 1) {
            return true;
        } else if (mNetMobile == 0) {
            return true;
        }
        return false;
    }

    public boolean activityExist() {
        // False once the activity is finishing or destroyed, which lets callers skip UI work on a
        // screen that is going away.
        return !(isDestroyed() || isFinishing());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLang(HSApplication.ctx.getLanguage());
    }

    public void setLang(int lang) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。

        // The tag starts as en-US and changes to zh-CN only in the default branch, so both the
        // keep-current case and the English case send en-US to IoTSmart.
        String tag = "en-US";
        // Any value other than the two listed falls to the default branch and selects simplified
        // Chinese.
        switch (lang) {
            case 795://保持当前语言配置
                break;
            case 351://英文
                config.locale = Locale.ENGLISH;
                // The locale field is always set, and setLocale is also called on JELLY_BEAN_MR1
                // and later.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.ENGLISH);
                }
                break;
            default://中文
                config.locale = Locale.SIMPLIFIED_CHINESE;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(Locale.SIMPLIFIED_CHINESE);
                }
                tag = "zh-CN";
                break;
        }
        IoTSmart.setLanguage(tag);
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onStart and the receiver registration from
        // onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mNetBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the top-level fragments are listed here; callActivityResult walks each one's
        // children.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment != null) {
                callActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * 自动调用所有fragment（包括子目录的fragment）onActivityResult
     *
     * @param fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void callActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Depth-first: a fragment gets the result before its children. For an activity holding
        // fragment A with child B, A is called and then B. Null entries are skipped at every
        // level.
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = fragment.getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment childFragment : fragmentList) {
                if (childFragment != null) {
                    callActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }
}
