/*
 * Asks the server for a share key for a set of device ids and draws it as a QR code image that the
 * user can long-press to save. The ids come from the intent, and a new key is requested on every
 * onResume, so the image is regenerated each time the screen returns to view. Tapping the
 * share-by-user row hands the same ids to the share-to-user screen and closes this one.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.utils.BitmapUtils;
import com.aliyun.iot.ilop.herospeed.utils.CreateQRCode;
import com.aliyun.iot.ilop.herospeed.utils.SizeUtils;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareQRActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mShareQrTitle;
    private ImageView mQrImg;
    private LinearLayout mShareUserLl;

    /**
     * Device ids passed in under "intent_device_iotids"; the activity finishes during setup if
     * they are absent.
     */
    private List<String> mShareIotIds;
    /**
     * Last generated QR image; it stays null until the first successful reply, and until then a
     * long-press has nothing to save.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qr);
        initView();
    }

    private void initView() {
        mShareIotIds = (List<String>) getIntent().getSerializableExtra("intent_device_iotids");
        if (mShareIotIds == null) {
            finish();
            return;
        }

        mShareQrTitle = (TitleView) findViewById(R.id.share_qr_title);
        mShareUserLl = (LinearLayout) findViewById(R.id.share_user_ll);
        mQrImg = (ImageView) findViewById(R.id.qr_img);
        mShareUserLl.setOnClickListener(this);

        mShareQrTitle.setTitle(R.string.device_share);
        mShareQrTitle.setLeftButtonOnClickListener(v -> finish());
        mShareQrTitle.setRightImgVisibility(View.GONE);

        //长按保存生成的二维码
        mQrImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saving is skipped until a QR image exists.
                if (qrBitmap != null) {
                    BitmapUtils.saveToLocal(mContext, qrBitmap, "iotQR");
                }
                // Returning true consumes the long press so no regular click follows.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestShareQr(mShareIotIds);
    }

    /**
     * Posts the ids. On success it reads "qrKey" from the JSON object reply and encodes it into a
     * bitmap sized from the image view's measured size.
     */
    private void requestShareQr(List<String> shareIotIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotIdList", shareIotIds);
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/generateShareQrCode", "1.0.2", params, new NetCall() {
            @Override
            public String success(String content) {
                Log.d("ShareQRActivity =", " ##qrKey##  " + content);
                runOnUiThread(() -> {
                    try {
                        // Parsing and drawing happen on the UI thread. A reply that is not a JSON
                        // object lands in the catch and shows the generic network error.
                        JSONObject object = new JSONObject(content);
                        // optString returns an empty string rather than throwing when "qrKey" is
                        // absent.
                        String qrKey = object.optString("qrKey");
                        int width = SizeUtils.dp2px(mQrImg.getMeasuredWidth(), mContext);
                        int height = SizeUtils.dp2px(mQrImg.getMeasuredHeight(), mContext);
                        qrBitmap = CreateQRCode.creatQRCode(qrKey, width, height);//创建二维码
                        mQrImg.setImageBitmap(qrBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.toast(mContext, getString(R.string.network_error));
                    }
                });
                return content;
            }

            @Override
            public void failed(final String error) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_user_ll://通过用户共享
                // Forwards the same ids, then closes so back navigation skips this screen.
                SkipActivityManager.startShareToUserActivity(mContext, mShareIotIds);
                finish();
                break;
        }
    }
}
