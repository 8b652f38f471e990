/*
 * Shows the lock state of a device's 4G SIM card and steers a locked card toward buying a data
 * package. onCreate runs initView first, which reads the type extra and sets the image, tip text
 * and unlock button; initData then loads the device bean and closes the page when the bean is
 * missing. The click handlers read mDeviceBean only when they fire, so they can be attached in
 * initView before initData has filled the field. The unlock button and the dialog's positive
 * button both open NewPackagePaymentActivity with that device.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 描述: 4G开关-SIM卡状态页面
 */
public class SIMCardStatusActivity extends BaseActivity {

    public final static String SIM_TYPE = "sim_type";
    public final static String INTENT_DEVICE_BEAN = "intent_device_bean";

    private TitleView mTitleView;

    private ImageView mSIMImg;
    private TextView mSIMTip;
    private TextView mSIMTipContext;
    private TextView mSIMClickToUnlockContext;

    private TipPop mTipPop;
    private HomeBean.DeviceBean mDeviceBean;

    private int type;

    /**
     * Packs the lock type and the device bean into the intent; initData reads the bean back with
     * getSerializableExtra under the same key.
     */
    public static void start(Context context, int type, HomeBean.DeviceBean deviceBean) {
        Intent intent = new Intent(context, SIMCardStatusActivity.class);
        intent.putExtra(SIM_TYPE, type);
        intent.putExtra(INTENT_DEVICE_BEAN, deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_status);
        initView();
        initData();
    }

    private void initView() {
        setStatusBarTextColor(true);
        type = getIntent().getIntExtra(SIM_TYPE, 1);
        mTitleView = findViewById(R.id.title_view);
        mSIMImg = findViewById(R.id.sim_img);
        mSIMTip = findViewById(R.id.sim_tip);
        mSIMTipContext = findViewById(R.id.sim_tip_context);
        mSIMClickToUnlockContext = findViewById(R.id.sim_click_to_unlock_context);
        mTitleView.setTitle(getString(R.string.device_4g_sim_card_status));
        mTitleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Type 3 means locked: the unlock button takes the main colour, gets a click handler, and
        // the purchase dialog pops up at once. Any other type, including the default 1, is drawn
        // as unlocked with a grey button and no click handler.
        if (type == 3) {// 已锁
            mSIMImg.setImageResource(R.mipmap.lock_img);
            mSIMTip.setText(R.string.sim_card_locked);
            mSIMClickToUnlockContext.setBackgroundResource(R.color.app_main_color);
            AlertDialog();
            mSIMClickToUnlockContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewPackagePaymentActivity.start(SIMCardStatusActivity.this, mDeviceBean);
                }
            });

        } else {// 已解锁
            mSIMImg.setImageResource(R.mipmap.unlock_img);
            mSIMTip.setText(R.string.sim_card_is_unlocked);
            mSIMClickToUnlockContext.setBackgroundResource(R.color.color_E3E4E7);
        }

        setUnlockText();
    }

    private SpannableStringBuilder setUnlockText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String unLockText = getString(R.string.sim_unlock_tip);
        ssb.append(unLockText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //到充值页面
                NewPackagePaymentActivity.start(SIMCardStatusActivity.this, mDeviceBean);
            }
        };
        return ssb;
    }

    private void initData() {
        // finish() does not stop the rest of onCreate; it only asks the system to close the
        // activity once control returns, so anything initView already showed stays until then.
        mDeviceBean = (HomeBean.DeviceBean) getIntent().getSerializableExtra(INTENT_DEVICE_BEAN);
        if (mDeviceBean == null) {
            finish();
        }
    }

    // 引导购买4G套餐的弹窗
    private void AlertDialog() {

        // setCancelable(false) means back presses and outside touches do not dismiss the dialog,
        // so the user must choose recharge or cancel. Recharge opens the payment page without
        // closing this screen, while cancel dismisses the dialog and shows a toast.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SIMCardStatusActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.sim_not_lock_tip));
        alertDialog.setPositiveButton(getText(R.string.sim_recharge_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewPackagePaymentActivity.start(mContext,mDeviceBean);
            }
        });

        alertDialog.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Toast.makeText(SIMCardStatusActivity.this, "点击了取消！", Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.show();
    }
}
