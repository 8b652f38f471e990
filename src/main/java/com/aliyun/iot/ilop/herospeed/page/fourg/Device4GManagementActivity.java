/*
 * Shows a 4G router's SIM card and data plan: signal strength and ICCID from the device's IoT link
 * property, and card status, used, remaining and total flow, plan cycles and expiry from a flow
 * commodity request. Loading starts in initData, which uses the property bean cached in
 * VerifiedUtil or, when none is cached, requests the properties and continues once
 * onEventMainThread receives the DEVICE_ALL reply. In both cases handleDevicePropertie then asks
 * OwnRequestControl for flow data by device name, and changeUi fills the views on the UI thread.
 * Pull-to-refresh reruns the same path. changeUi also opens a payment prompt when no plan is in
 * use or the plan's flow is used up, and the click handlers open the plan list, SIM status, online
 * status and payment pages.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.Device4gManagementBean;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.VerifiedUtil;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.Formatter;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 定义存放 4g路由器 设备管理 页面
 */
public class Device4GManagementActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar mProgressBar;
    private TextView mUsedPackage, mRemainingFlow, mTotalFlow, mPackageTV, mExpireDateTV, mAllPackageTV, mSIMCardStatusTV,
            mDeviceStatusTV, mOperatorInformationTV, mICCIdNumber, MButtonCopy, mDataRechargeContext,
            nowPackageTv;
    private LinearLayout mSIMCardContext, mDeviceStatus, mExpireDateContext, mCurrentPackage;
    private ImageView MDeviceSignalIcon, mRightRow, mVerifiedRightRow;

    /**
     * Card status passed to SIMCardStatusActivity; holds 1 until changeUi copies card_status into
     * it.
     */
    private int simType = 1;
    /**
     * Passed to SIMCardOnlineActivity; it is never reassigned in this class, so that page always
     * receives 2.
     */
    private int simStatus = 2;
    private int signalIcon = 2;
    /**
     * Recreated on each getStringToDate call and kept only in this field.
     */
    private SimpleDateFormat sdf;
    /**
     * Request tag compared with EventResult.getRequestUrl in onEventMainThread to pick out the
     * device-properties reply.
     */
    public static final String DEVICE_ALL = "AllProperty";

    /**
     * Read from the VerifiedUtil singleton; its iotId keys the property request and its deviceName
     * the flow request, and it is passed to the payment, plan list and SIM status pages.
     */
    private HomeBean.DeviceBean mDeviceBean;
    private TipPop mTipPop;
    private SwipeRefreshLayout mRefreshRl;
    /**
     * Starts as an empty bean from initView so onClick can read it before any reply, and is
     * replaced by each successful parse of the flow response.
     */
    private Device4gManagementBean device4gManagementBean;

    private DevicePropertiesBean mDevicePropertiesBean;
    /**
     * Set only when the property bean carries an IoTLink with a non-null value; showIoTLink reads
     * it for the signal icon and ICCID.
     */
    private DevicePropertiesBean.IoTLink mIoTLink;
    private TitleView mTitleView;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_4g_card_management);
        // The properties requested in initData may answer before BaseActivity registers in onStart.
        EventBus.getDefault().register(this);
        // Runs before initView; with cached properties, handleDevicePropertie has already set
        // mIoTLink by the time initView calls showIoTLink.
        initData(false);
        initView();
    }


    /**
     * Refresh rereads both beans from VerifiedUtil, so a cached property bean is reused rather
     * than fetched again; isRefresh is forwarded only on the cached path.
     */
    private void initData(boolean isRefresh) {
        mDeviceBean = VerifiedUtil.getInstance().getDeviceBean();
        mDevicePropertiesBean = VerifiedUtil.getInstance().getDevicePropertiesBean();
        if (mDevicePropertiesBean != null) {
            showProgressDialog();
            handleDevicePropertie(isRefresh);
        } else {
            showProgressDialog();
            // The answer is handled in onEventMainThread under the DEVICE_ALL tag, which then
            // continues with handleDevicePropertie.
            IoTRequestControl.getInstance().getPropertys(mDeviceBean.iotId);
        }
    }

    private void initView() {
        setStatusBarTextColor(true);
        mTitleView = findViewById(R.id.title_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mUsedPackage = findViewById(R.id.used_package);
        mRemainingFlow = findViewById(R.id.remaining_flow);
        mTotalFlow = findViewById(R.id.total_flow);
        mPackageTV = findViewById(R.id.package_tv);
        mExpireDateTV = findViewById(R.id.expire_date_tv);
        mAllPackageTV = findViewById(R.id.all_package_tv);
        mSIMCardStatusTV = findViewById(R.id.sim_card_status_tv);
        mDeviceStatusTV = findViewById(R.id.device_status_tv);
        MDeviceSignalIcon = findViewById(R.id.device_signal_icon);
        mOperatorInformationTV = findViewById(R.id.operator_information_tv);
        mICCIdNumber = findViewById(R.id.icc_id_number);
        MButtonCopy = findViewById(R.id.button_copy);
        mDataRechargeContext = findViewById(R.id.data_recharge_context);
        mSIMCardContext = findViewById(R.id.sim_card_context);
        mDeviceStatus = findViewById(R.id.device_status);
        mExpireDateContext = findViewById(R.id.expire_date_context);
        mRefreshRl = findViewById(R.id.refresh_rl);

        mCurrentPackage = findViewById(R.id.current_package);
        mRightRow = findViewById(R.id.right_row);
        nowPackageTv = findViewById(R.id.now_package_tv);

        mTitleView.setTitle(getString(R.string.device_4g_manager));
        mTitleView.setLeftButtonOnClickListener(view -> {
            finish();
        });

        MButtonCopy.setTextColor(getResources().getColor(R.color.app_main_color));
        mExpireDateContext.setOnClickListener(this);
        mSIMCardContext.setOnClickListener(this);
        mAllPackageTV.setOnClickListener(this);
        mDeviceStatus.setOnClickListener(this);
        MButtonCopy.setOnClickListener(this);
        mDataRechargeContext.setOnClickListener(this);

        // The bar starts empty, and changeUi moves it only when the total flow is non-zero.
        mProgressBar.setProgress(0);
        // Shown until showIoTLink replaces it with the link's ICCID; the copy button copies
        // whatever text this view holds.
        mICCIdNumber.setText("55555557894624135");
        showIoTLink();

        device4gManagementBean = new Device4gManagementBean();
        // A pull reruns initData, which shows the progress dialog again; the spinner is stopped by
        // the flow request's callbacks or by changeUi.
        mRefreshRl.setOnRefreshListener(() -> {
            initData(true);
        });
    }

    /**
     * Does nothing until a link with a value is known, so the icon keeps its layout image and the
     * ICCID view keeps its text. Signal levels 0 to 3 pick the matching icon; any other value, for
     * example 5 or -1, falls to icon_signal_4.
     */
    private void showIoTLink() {
        if (mIoTLink != null && mIoTLink.value != null) {
            switch (mIoTLink.value.signal) {
                case 3:
                    MDeviceSignalIcon.setImageResource(R.drawable.icon_signal_3);
                    break;
                case 2:
                    MDeviceSignalIcon.setImageResource(R.drawable.icon_signal_2);
                    break;
                case 1:
                    MDeviceSignalIcon.setImageResource(R.drawable.icon_signal_1);
                    break;
                case 0:
                    MDeviceSignalIcon.setImageResource(R.drawable.icon_signal_0);
                    break;
                default:
                    MDeviceSignalIcon.setImageResource(R.drawable.icon_signal_4);
                    break;
            }
            mICCIdNumber.setText(mIoTLink.value.ICCID);
        }
    }

    /**
     * Only the DEVICE_ALL tag is handled; other tags fall through the switch with no effect.
     */
    @Override
    public void onEventMainThread(EventResult event) {
        String tag = event.getRequestUrl();
        switch (tag) {
            case DEVICE_ALL: {
                if (event.getResponseCode() == EventResult.RESULT_SUCCESS) {
                    DevicePropertiesBean devicePropertiesBean = (DevicePropertiesBean) event.getObject();
                    // A success without a bean ends loading with the dialog dismissed and nothing
                    // displayed.
                    if (devicePropertiesBean == null) {
                        dismissProgressDialog();
                        return;
                    }
                    this.mDevicePropertiesBean = devicePropertiesBean;
                    handleDevicePropertie(false);
                    // Called after handleDevicePropertie, so mIoTLink has already been copied from
                    // the new bean; the flow request is still pending at this point.
                    showIoTLink();
                } else {
                    // A failed property request dismisses the dialog and sends no flow request.
                    dismissProgressDialog();
                }
            }
            break;
        }
    }

    /**
     * Copies the link from the current property bean, then requests the flow commodity for the
     * device name; the NetCall callbacks move to the UI thread with runOnUiThread before touching
     * views.
     */
    private void handleDevicePropertie(boolean isRefresh) {
        LogUtils.d(mDeviceBean.nickName);
        if (mDevicePropertiesBean == null || mDeviceBean == null) {
            dismissProgressDialog();
            this.finish();
        }

        // An IoTLink without a value leaves mIoTLink as it was, so a link shown earlier stays
        // displayed.
        if (mDevicePropertiesBean.IoTLink != null && mDevicePropertiesBean.IoTLink.value != null) {
            mIoTLink = mDevicePropertiesBean.IoTLink;
        }

        OwnRequestControl.getInstance().getDeviceFlowCommodity(mDeviceBean.deviceName, new NetCall() {
            @Override
            public String success(String data) {
                LogUtils.d("debug device flow commodity success " + data);
                LogUtils.d("debug device flow commodity data " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A parse failure is caught and logged, and only the progress dialog and the spinner
                    // are dismissed, so changeUi is not called and the previous bean stays in use.
                    device4gManagementBean = Device4gManagementBean.parse(jsonObject);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshRl.setRefreshing(false);
                            changeUi(device4gManagementBean);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.d(e.getMessage() + "123214324325");
                    runOnUiThread(() -> {
                        dismissProgressDialog();
                        mRefreshRl.setRefreshing(false);
                    });
                }
                // Returns the raw response unchanged; the parsed result reaches the views only
                // through changeUi.
                return data;
            }

            @Override
            public void failed(String error) {
                dismissProgressDialog();
                LogUtils.d("debug device flow commodity error = " + error);
                runOnUiThread(() -> mRefreshRl.setRefreshing(false));
                // A non-empty server error is toasted as given; an empty or null one shows the
                // generic network_error string instead.
                if (!TextUtils.isEmpty(error)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toast(mContext, error);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.aliyun.iot.ilop.herospeed.utils.ToastUtils.ToastMessageRes(mContext, R.string.network_error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the status, flow and expiry views from a parsed bean, then ends loading by dismissing
     * the dialog and stopping the spinner.
     */
    private void changeUi(Device4gManagementBean device4gManagementBean) {
        String simCardStatus = "";
        // Statuses 1 to 8 map to card_status_1 to card_status_8; any other value, such as 0,
        // leaves the status text empty.
        switch (device4gManagementBean.card_status) {
            case 1:
                simCardStatus = getString(R.string.card_status_1);
                break;
            case 2:
                simCardStatus = getString(R.string.card_status_2);
                break;
            case 3:
                simCardStatus = getString(R.string.card_status_3);
                break;
            case 4:
                simCardStatus = getString(R.string.card_status_4);
                break;
            case 5:
                simCardStatus = getString(R.string.card_status_5);
                break;
            case 6:
                simCardStatus = getString(R.string.card_status_6);
                break;
            case 7:
                simCardStatus = getString(R.string.card_status_7);
                break;
            case 8:
                simCardStatus = getString(R.string.card_status_8);
                break;

        }
        mSIMCardStatusTV.setText(simCardStatus);


        // The payment prompt is shown when no package is in use, or when a package is in use and
        // usage equals the total. The checks exclude each other, so one response opens it once.
        if (!device4gManagementBean.is_using_commdity) {
            AlertDialog(device4gManagementBean);
        }
        nowPackageTv.setVisibility(View.VISIBLE);
        mCurrentPackage.setVisibility(View.VISIBLE);
        if (device4gManagementBean.is_using_commdity
                && Objects.equals(device4gManagementBean.flow_total_usage, device4gManagementBean.flow_total)) {
            AlertDialog(device4gManagementBean);
        }
        // A zero total skips the update so no division by zero happens, leaving the bar at its
        // last value, which is 0 on first load.
        if (device4gManagementBean.flow_total != 0) {
            mProgressBar.setProgress((int) (device4gManagementBean.flow_total_usage / device4gManagementBean.flow_total * 100));
        }

        mUsedPackage.setText(Formatter.getFormatSize(device4gManagementBean.flow_total_usage));
        // Remaining flow is total minus used; for a total of 1000 and usage of 250, this passes
        // 750 to Formatter.getFormatSize.
        double remainFlow = device4gManagementBean.flow_total - device4gManagementBean.flow_total_usage;
        mRemainingFlow.setText(Formatter.getFormatSize(remainFlow));
        mTotalFlow.setText(Formatter.getFormatSize(device4gManagementBean.flow_total));
        // Shows the service cycle over the life cycle; for example, 3 and 12 give "3/12".
        mPackageTV.setText(device4gManagementBean.service_cycle + "/" + device4gManagementBean.life_cycle);
        // end_time is in seconds, and multiplying by 1000 gives the milliseconds Date expects. An
        // end_time of 0 becomes "0", which getStringToDate returns as is instead of formatting the
        // epoch.
        mExpireDateTV.setText(getStringToDate((Long.valueOf(device4gManagementBean.end_time) * 1000) + ""));

        // Kept for onClick, which passes it to SIMCardStatusActivity.
        simType = device4gManagementBean.card_status; //卡状态

        dismissProgressDialog();
        mRefreshRl.setRefreshing(false);
    }


    /**
     * Builds a prompt that back presses and outside taps cannot close; confirming opens
     * NewPackagePaymentActivity for the current device, and cancelling only closes it. The title
     * is a single space.
     */
    private void AlertDialog(Device4gManagementBean device4gManagementBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(" ");
        builder.setMessage(getString(R.string.sim_not_lock_tip));
        builder.setPositiveButton(getText(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        NewPackagePaymentActivity.start(Device4GManagementActivity.this, mDeviceBean);

                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    /**
     * Takes a millisecond timestamp as decimal text and formats it as yyyy-MM-dd in the device's
     * default time zone; for example, "86400000" gives 1970-01-02 in UTC. The exact string "0" is
     * returned unformatted, and non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public String getStringToDate(String time) {
        if ("0".equals(time)) {
            return "0";
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long l = Long.valueOf(time);
        Date da = new Date(l);
        return sdf.format(da);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sim_card_context://进入卡状态
                // The SIM status page opens only when a bean exists and its card status is 1 or 3;
                // for any other status the tap does nothing.
                if (device4gManagementBean != null) {
                    if (device4gManagementBean.card_status == 1 || device4gManagementBean.card_status == 3) {
                    } else {
                        return;
                    }

                } else {
                    return;
                }
                SIMCardStatusActivity.start(mContext, simType, mDeviceBean);
                break;
            case R.id.all_package_tv: // 所有套餐页面
                PackageListActivity.start(mContext, mDeviceBean);
                break;
            case R.id.device_status:// SIM卡在线状态进入卡状态
                SIMCardOnlineActivity.start(mContext, simStatus);
                break;
            case R.id.button_copy:
                // Copies the ICCID text currently displayed, which is the link's ICCID once
                // showIoTLink has found a link.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mICCIdNumber.getText());
                Toast.makeText(this, getText(R.string.paste_successfully), Toast.LENGTH_LONG).show();
                break;
            case R.id.data_recharge_context:
                // Goes to the same page as the confirm button of the payment prompt.
                NewPackagePaymentActivity.start(mContext, mDeviceBean);
                break;
        }
    }
}
