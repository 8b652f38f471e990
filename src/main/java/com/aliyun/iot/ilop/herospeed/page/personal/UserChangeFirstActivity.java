/*
 * First step of an account change screen whose behavior is chosen by the settingType extra. For
 * types 2 and 8 it shows the current account, and its button asks the server for a verification
 * code, opening UserChangeSecondActivity on success. For type 3 it turns the input into a masked
 * new-password field, checks the entry and sends its MD5 hash with the code extra, then logs out
 * and opens Login2Activity. All three requests share mNetCall, which dispatches on mCurrentType,
 * so that field must stay unchanged between request and reply.
 */
package com.aliyun.iot.ilop.herospeed.page.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.ChooseCountryActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Login2Activity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.LoginHandler;
import com.aliyun.iot.ilop.herospeed.pop.PasswordCheckPop;
import com.aliyun.iot.ilop.herospeed.utils.MD5Util;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.aliyun.iot.ilop.herospeed.utils.ToastUtils;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

public class UserChangeFirstActivity extends BaseActivity implements View.OnClickListener {

    private TitleView         mTitleView;
    private EditText          mEmailInput;
    private ImageView         mClearInput;
    private TextView          mAccount;
    private TextView          mSettingTip;
    private TextView          mGetVerify;
    private TextView          mPhoneCode;
    // 区号
    private String            mCountryCode;
    // 验证码类型（绑定、注销、更改）
    private int               mCurrentType;
    private RelativeLayout    mSettingInput;
    private String            mCode;
    private AccountDBTable.MyUserInfo mUserInfo;
    private PasswordCheckPop  mPasswordCheckPop;

    /**
     * Counter for the type 3 visibility toggle: an odd value means the next tap shows the
     * password, an even value hides it. It starts at 1 to match the masked state set in initTip.
     */
    private int time = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_user_change_first);
        initView();
        // Must run before initData, because initTip binds this popup to the input field for type
        // 3.
        initPasswordCheckPop();
        initData();
    }

    private void initView() {
        mSettingTip = findViewById(R.id.user_change_tip);
        mAccount = findViewById(R.id.user_change_phone);
        mGetVerify = findViewById(R.id.user_change_verify);
        mPhoneCode = findViewById(R.id.phone_code);
        mClearInput = findViewById(R.id.ed_psw_clear);
        mEmailInput = findViewById(R.id.user_verify_ed);
        mSettingInput = findViewById(R.id.setting_input_fl);
        mTitleView = findViewById(R.id.user_set_toolbar);
        mGetVerify.setOnClickListener(this);
        mClearInput.setOnClickListener(this);
        mPhoneCode.setOnClickListener(this);
    }

    private void initData() {
        initTip();
        initToolBar();
    }

    private void initTip() {
        // Only type 3 uses this value, as the first argument of changePsw.
        mCode = getIntent().getStringExtra("code");
        mCountryCode = GlobalConfig.getInstance().getCountry().code;
        mUserInfo = LoginHandler.getInstance().getMyUserInfo();
        // A missing extra gives 1, which none of the switches here handle: the layout stays as
        // inflated, and the button does nothing.
        mCurrentType = getIntent().getIntExtra("settingType", 1);
        switch (mCurrentType) {
            case 2:
            case 8:
                mAccount.setVisibility(View.VISIBLE);
                mSettingInput.setVisibility(View.GONE);
                mSettingTip.setText(getResources().getString(R.string.update_password_instructions));
                // mUserInfo is read without a null check, so types 2 and 8 require a user record
                // to be present in LoginHandler.
                if (UserUtil.isEmail(mUserInfo.getAccount())) {
                    mAccount.setText(mUserInfo.getAccount());
                } else {
                    // An account that is not an email is treated as a phone number and shown
                    // masked.
                    mAccount.setText(UserUtil.getHidePhone(mUserInfo.getAccount()));
                }
                break;
            case 3:
                mPasswordCheckPop.setListener(mEmailInput);
                mSettingTip.setText(getResources().getString(R.string.bind_new_psw));
                mEmailInput.setHint(getResources().getString(R.string.bind_new_psw));
                mGetVerify.setText(getResources().getString(R.string.bind_complete));
                // Spaces are blocked and input is capped at 64 characters, which matches the upper
                // bound checked in requestChangePsw.
                setEditTextInhibitInputSpace(mEmailInput);
                mClearInput.setImageResource(R.drawable.ic_password_no_see);
                //隐藏输入的密码
                mEmailInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }

    private void initToolBar() {
        mTitleView.setLeftButtonOnClickListener(view -> finish());
        // Type 8 keeps the layout's default title.
        if (mCurrentType == 2
                || mCurrentType == 3) {
            mTitleView.setTitle(R.string.user_psw_title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_change_verify:
                requestUserSetting();
                break;
            case R.id.phone_code:
                selectCountry();
                break;
            case R.id.ed_psw_clear:
                clearOrPswShow();
                break;
        }
    }

    private void clearOrPswShow() {
        // The same icon clears the text in types 2 and 8 and toggles password visibility in type
        // 3.
        if (mCurrentType != 3) {
            mEmailInput.setText("");
        } else {
            if (time % 2 == 1) {
                mEmailInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation change.
                mEmailInput.setSelection(mEmailInput.getText().length());
                mClearInput.setImageResource(R.drawable.ic_password_can_see);
            } else {
                mEmailInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEmailInput.setSelection(mEmailInput.getText().length());
                mClearInput.setImageResource(R.drawable.ic_password_no_see);
            }
            // Example: the first tap, with time at 1, shows the text and sets time to 2; the next
            // tap hides it and sets time to 3.
            time = time + 1;
        }
    }

    private void selectCountry() {
        // The callback is registered with GlobalConfig before ChooseCountryActivity starts,
        // because the selection is reported through it and not through an activity result.
        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {
            @Override
            public void onCountrySelect(IoTSmart.Country country) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A country with no domain abbreviation is rejected with a tip, and the
                        // previous code is kept.
                        if (country == null || TextUtils.isEmpty(country.domainAbbreviation)) {
                            Toast.makeText(UserChangeFirstActivity.this, R.string.location_password_tips, Toast.LENGTH_LONG).show();
                        } else {
                            mCountryCode = country.code;
                            // For example, country code 86 is shown as +86.
                            mPhoneCode.setText("+" + mCountryCode);
                        }
                    }
                });
            }
        });
        ChooseCountryActivity.start(this);
    }

    private void requestUserSetting() {
        switch (mCurrentType) {
            case 2:
                requestChangeCode();
                break;
            case 8:
                requestLogoutCode();
                break;
            case 3:
                requestChangePsw();
                break;
            default:
                break;
        }
    }

    private void requestChangeCode() {
        Log.e("dev_tag", "requestChangeCode");
        showProgressDialog();
        OwnRequestControl.getInstance().getChangeVerifyCode(mNetCall);
    }

    private void requestLogoutCode() {
        Log.e("dev_tag", "requestLogoutCode");
        showProgressDialog();
        OwnRequestControl.getInstance().getLogoutVerifyCode(mNetCall);

    }

    private void requestChangePsw() {
        String psw = mEmailInput.getText().toString().trim();
        // Checks run in order: non-empty, 8 to 64 characters after trimming, StringUtil.checkPsw,
        // then UserUtil.isPassword. The first failure shows a toast and stops; for example, a
        // 7-character entry stops at the length check.
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, getString(R.string.login_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        if (psw.length() < 8 || psw.length() > 64) {
            Toast.makeText(this, getString(R.string.psw_short), Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断密码格式，是否符合要求
        if (!StringUtil.checkPsw(psw)) {
            Toast.makeText(this, getString(R.string.psw_check), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserUtil.isPassword(psw)) {
            ToastUtils.showToast(this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT);
            return;
        }
        showProgressDialog();
        // The password is sent as its MD5 hash, with the code extra as the first argument.
        OwnRequestControl.getInstance().changePsw(mCode, MD5Util.getMD5Encoding(psw), mNetCall);
    }

    private NetCall mNetCall = new NetCall() {
        @Override
        public String success(String response) {
            // The reply body is not inspected; any success moves the flow on according to the
            // current type.
            requestCallback();
            return response;
        }

        @Override
        public void failed(String error) {
            dismissProgressDialog();
            ToastUtils.showToast(UserChangeFirstActivity.this, error, Toast.LENGTH_SHORT);
            Log.e("dev_tag", "NetCall --- failed --- "+error);
        }
    };

    private void requestCallback() {
        switch (mCurrentType) {
            case 2:
            case 8:
                dismissProgressDialog();
                // Passes settingType and the trimmed input text to the next step, then finishes so
                // that Back does not return here.
                Intent intent = new Intent(this, UserChangeSecondActivity.class);
                intent.putExtra("settingType", mCurrentType);
                intent.putExtra("bindTarget", mEmailInput.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
            case 3:
                showProgressDialog();
                // After a password change the session ends either way: success and failure both
                // clear the app's own session and the login flag, then open Login2Activity;
                // failure also shows the SDK's message.
                LoginBusiness.logout(new ILogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        dismissProgressDialog();
                        OwnRequestControl.getInstance().logOut();
                        LoginHandler.getInstance().setLogin(false);
                        Login2Activity.start(UserChangeFirstActivity.this);
                        finish();
                    }

                    @Override
                    public void onLogoutFailed(int code, String error) {
                        dismissProgressDialog();
                        ToastUtils.showToast(UserChangeFirstActivity.this, error, Toast.LENGTH_SHORT);
                        OwnRequestControl.getInstance().logOut();
                        LoginHandler.getInstance().setLogin(false);
                        Login2Activity.start(UserChangeFirstActivity.this);
                        finish();
                    }
                });

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPasswordCheckPop() {
        if (mPasswordCheckPop == null) {
            // Created once; on a repeat call an open popup is only dismissed, and in both cases
            // the type is set again.
            mPasswordCheckPop = (PasswordCheckPop) new PasswordCheckPop(this).createPopup();
        } else {
            if (mPasswordCheckPop.isShowing()) {
                mPasswordCheckPop.dismiss();
            }
        }
        mPasswordCheckPop.setType(936);
    }

    /**
     * 禁止EditText输入空格
     */
    private static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion equal to a single space is dropped, by returning an empty
                // string. Returning null keeps the typed text unchanged, so pasted text that
                // contains spaces among other characters is accepted.
                if (source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the field already had, so the 64-character cap is added
        // here together with the space filter.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(64)});
    }
}
