/*
 * Shares a set of devices with another account identified by an email address the user types. The
 * ids arrive in the intent. Tapping the complete button runs submit, which checks the input, shows
 * a progress dialog and posts the share request. Both callbacks close the dialog on the UI thread:
 * success shows a toast and closes the screen, while failure shows the error and stays open so the
 * user can retry.
 */
package com.aliyun.iot.ilop.herospeed.page.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareToUserActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mShareUserTitle;
    private LinearLayout mShareUserLl;
    private TextView mShareToUserComplete;
    private EditText mEmailEt;

    /**
     * Device ids passed in under "intent_device_iotids"; setup stops and the activity finishes if
     * they are absent.
     */
    private List<String> mShareIotIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_user);
        initView();
    }

    private void initView() {
        mShareIotIds = (List<String>) getIntent().getSerializableExtra("intent_device_iotids");
        if (mShareIotIds == null) {
            finish();
            return;
        }

        mShareUserTitle = (TitleView) findViewById(R.id.share_user_title);
        mShareUserLl = (LinearLayout) findViewById(R.id.share_user_ll);
        mShareToUserComplete = (TextView) findViewById(R.id.share_to_user_complete);
        mEmailEt = (EditText) findViewById(R.id.email_et);
        mShareToUserComplete.setOnClickListener(this);
        mShareUserTitle.setTitle(R.string.share_to_user);
        mShareUserTitle.setLeftButtonOnClickListener(v -> finish());
        mShareUserTitle.setRightImgVisibility(View.GONE);
    }

    private void submit() {
        // Whitespace is trimmed, so input of only spaces counts as empty.
        String mail = mEmailEt.getText().toString().trim();
        // Empty input shows the email prompt and sends nothing.
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, getString(R.string.login_email_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        requestShareToUser(mShareIotIds, mail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_user_complete://完成
                submit();
                break;
        }
    }

    /**
     * Sends the ids together with the email as an account attribute of type EMAIL; the reply body
     * is only logged.
     */
    private void requestShareToUser(List<String> shareIotIds, String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotIdList", shareIotIds);
        params.put("accountAttr", email);
        params.put("accountAttrType", "EMAIL");
        IoTServerHttpUtils.getInstance().postMapAsyn("/uc/shareDevicesAndScenes", "1.0.8", params, new NetCall() {
            @Override
            public String success(String content) {
                Log.d("ShareToUserActivity =", " ##qrKey##  " + content);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, getString(R.string.share_success));
                    // Closing on success returns the user to the previous screen.
                    finish();
                });
                return content;
            }

            @Override
            public void failed(final String error) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    // Shows the server's error text, or the generic network error when it is null;
                    // the screen stays open with the email still entered.
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                });
            }
        });
    }
}
