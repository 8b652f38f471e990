/*
 * Collects an email plus a new password typed twice, checks them locally, then has SendEmailTask
 * ask the account service to send a reset code to that email. sendResetPasswordCode stores the
 * inputs in fields. SendEmailTask reads those fields when it builds the request and again when it
 * opens ResetPasswordCodeActivity on success. If the reply has code 26053 and check code data, a
 * web verification page is opened for result, and onActivityResult sends the request again with
 * the tokens that page returns. The two eye buttons switch each password field between masked and
 * plain text, and each field shows its clear button only while it holds text.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.CheckCodeResult;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.model.SendEmailResult;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginDoubleCheckWebActivity;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.pluto.annotation.Autowired;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PasswordForgetActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleView mToolbar;
    private EditText mFgAccountET, mNewPasswordET, mCfNewPasswordET;
    private ImageView mFgAccountClearBtn, mNewPasswordClearBtn, mCfNewPasswordClearBtn, mNewPasswordShowBtn, mCfNewPasswordShowBtn;
    private FrameLayout sendCodeBtn;
    /**
     * Tracks whether each password field is shown as plain text; both start false (masked), and
     * each show action flips its flag.
     */
    private boolean pwVisibility = false;
    private boolean cfpwVisibility = false;
    /**
     * Set by sendResetPasswordCode and read later by SendEmailTask when it builds the request and
     * in doSuccessAfterToast, so they hold the values of the most recent send attempt.
     */
    private String email, newPassword, cfnewPassword;

    /**
     * Read only in the request code 1 branch of onActivityResult, to hand the current session to
     * the reset callback.
     */
    @Autowired
    protected SessionManagerService sessionManagerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forget);

        // init looks views up with findViewById, so it must run after setContentView has inflated
        // the layout.
        init();

    }

    private void init(){

        sendCodeBtn = (FrameLayout) findViewById(R.id.send_code_btn);

        mToolbar = (TitleView) findViewById(R.id.passwordforgetToolBar);
        mFgAccountET = (EditText) findViewById(R.id.fg_account);
        mNewPasswordET = (EditText) findViewById(R.id.new_password);
        mFgAccountClearBtn = (ImageView) findViewById(R.id.fg_accountClear_btn);
        mNewPasswordClearBtn = (ImageView) findViewById(R.id.new_passwordClear_btn);
        mNewPasswordShowBtn = (ImageView) findViewById(R.id.new_passwordShow_btn);
        mCfNewPasswordET = (EditText) findViewById(R.id.cf_new_password);
        mCfNewPasswordClearBtn = (ImageView) findViewById(R.id.cf_new_passwordClear_btn);
        mCfNewPasswordShowBtn = (ImageView) findViewById(R.id.cf_new_passwordShow_btn);

        // All six clickable views share this activity's onClick, which dispatches on the view id.
        sendCodeBtn.setOnClickListener(this);
        mFgAccountClearBtn.setOnClickListener(this);
        mNewPasswordClearBtn.setOnClickListener(this);
        mCfNewPasswordClearBtn.setOnClickListener(this);
        mNewPasswordShowBtn.setOnClickListener(this);
        mCfNewPasswordShowBtn.setOnClickListener(this);

        mToolbar.setTitle(R.string.forgetpassword);
        mToolbar.setLeftTextColor(getResources().getColor(R.color.login_title));
        mToolbar.setRightImgVisibility(View.GONE);
        // The left toolbar button just closes the screen without sending anything.
        mToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordForgetActivity.this.finish();
            }
        });

        // Each of the three watchers reads its field's current text and shows that field's clear
        // button when there is at least one character, hiding it when the field is empty.
        mFgAccountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mFgAccountET.getText().length() > 0) {

                    mFgAccountClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mFgAccountClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mNewPasswordET.getText().length() > 0) {

                    mNewPasswordClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mNewPasswordClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCfNewPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCfNewPasswordET.getText().length() > 0) {

                    mCfNewPasswordClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mCfNewPasswordClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_code_btn:
                sendResetPasswordCode();
                break;

            // Clearing a field with setText("") fires its watcher, which then hides that field's
            // clear button.
            case R.id.fg_accountClear_btn:
                mFgAccountET.setText("");
                break;

            case R.id.new_passwordClear_btn:
                mNewPasswordET.setText("");
                break;

            case R.id.cf_new_passwordClear_btn:
                mCfNewPasswordET.setText("");
                break;

            case R.id.new_passwordShow_btn:
                passwordShowAction();
                break;

            case R.id.cf_new_passwordShow_btn:
                cfpasswordShowAction();
                break;

                default:
                    break;
        }
    }

    /**
     * Switches the new-password field between masked and plain text and keeps the button's
     * selected state equal to pwVisibility.
     */
    private void passwordShowAction() {
        if (!pwVisibility) {
            mNewPasswordShowBtn.setSelected(true);
            pwVisibility = true;
            mNewPasswordET.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            // Moves the cursor to the end after the transformation method changes, so typing
            // continues after the last character.
            mNewPasswordET.setSelection(mNewPasswordET.getText().length());

        } else {
            mNewPasswordShowBtn.setSelected(false);
            pwVisibility = false;
            mNewPasswordET.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            mNewPasswordET.setSelection(mNewPasswordET.getText().length());

        }
    }

    /**
     * The same switch as passwordShowAction, applied to the confirmation field, its show button
     * and cfpwVisibility.
     */
    private void cfpasswordShowAction() {
        if (!cfpwVisibility) {
            mCfNewPasswordShowBtn.setSelected(true);
            cfpwVisibility = true;
            mCfNewPasswordET.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            mCfNewPasswordET.setSelection(mCfNewPasswordET.getText().length());

        } else {
            mCfNewPasswordShowBtn.setSelected(false);
            cfpwVisibility = false;
            mCfNewPasswordET.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            mCfNewPasswordET.setSelection(mCfNewPasswordET.getText().length());

        }
    }


    /**
     * Checks run in order and stop at the first failure with a toast: empty email, empty password,
     * mismatch with the confirmation, then ispsd. For example, "abc" typed twice passes the first
     * three checks and fails ispsd.
     */
    private void sendResetPasswordCode() {
        // Only the email is trimmed; the passwords are compared and passed on exactly as typed,
        // spaces included.
        email = mFgAccountET.getText().toString().trim();
        newPassword = mNewPasswordET.getText().toString();
        cfnewPassword = mCfNewPasswordET.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.login_email_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, getString(R.string.login_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPassword.equals(cfnewPassword)){
            Toast.makeText(this, getString(R.string.cf_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ispsd(newPassword)){
            Toast.makeText(this, getString(R.string.re_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        // The first send carries no verification tokens; asyncExecute skips empty values, so only
        // email and actionType go out.
        String n = null;
        goCheckEmail(n,n,n);
    }

    public static boolean ispsd(String str) {
        // Accepts a password only when it contains characters from at least two of three classes:
        // letters, digits, and the listed symbols. find() looks for one class followed later by
        // another anywhere in the string. For example, "abc123" and "1abc2" are found through a
        // letter and a digit, while "abcdef" and "123456" match no branch. Length is not checked
        // here.
        Pattern pattern = Pattern.compile("[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]|.*[0-9].*[\\-@&$=_+*!.,{}%#《》<>]|.*[\\-@&$=_+*!.,{}%#《》<>].*[0-9]|.*[a-zA-Z].*[\\-@&$=_+*!.,{}%#《》<>]|.*[\\-@&$=_+*!.,{}%#《》<>].*[a-zA-Z]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find())
            return true;
        else
            return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs only after the verification page returns with action "nocaptcha". It
        // resends the request with the cSessionId, nocToken and sig tokens; SendEmailTask moves on
        // to ResetPasswordCodeActivity once the server has sent the code.
        if (requestCode == RequestCode.NO_CAPTCHA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String action = data.getStringExtra("action");
                if ("nocaptcha".equals(action)) {
                    String cSessionId = data.getStringExtra("cSessionId");
                    String nocToken = data.getStringExtra("nocToken");
                    String sig = data.getStringExtra("sig");
                    goCheckEmail(cSessionId,nocToken,sig);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(sessionManagerService.getSession());
                }
            }
        }
    }

    /**
     * Returns the static callback field of OpenAccountUIServiceImpl; it can be null, which the
     * caller checks before use.
     */
    protected LoginCallback getLoginCallback() {
        return OpenAccountUIServiceImpl._emailResetPasswordCallback;
    }

    /**
     * Each call starts a new task; the task reads the email field when it builds the request, not
     * when this method is called.
     */
    protected void goCheckEmail(String cSessionId,String nocToken,String sig) {
        new SendEmailTask(this,cSessionId,nocToken,sig).execute();
    }

    /**
     * Holds the three verification tokens, each null on the first send, and builds the send-code
     * request from them plus the activity's email field.
     */
    class SendEmailTask extends TaskWithToastMessage<SendEmailResult> {

        private String cSessionId;
        private String nocToken;
        private String sig;

        public SendEmailTask(Activity activity, String cSessionId,String nocToken,String sig) {
            super(activity);
            this.cSessionId = cSessionId;
            this.nocToken = nocToken;
            this.sig = sig;
        }

        @Override
        protected SendEmailResult parseData(JSONObject response) {

            // optString gives an empty string for a missing key, so email and emailToken are never
            // null; checkCodeResult stays null unless the reply has that object, and
            // doFailAfterToast depends on it to open the verification page.
            SendEmailResult result = new SendEmailResult();

            result.email = response.optString("email");
            result.emailToken = response.optString("emailToken");

            JSONObject checkCodeResultJSON = response.optJSONObject("checkCodeResult");
            if (checkCodeResultJSON != null) {
                result.checkCodeResult = new CheckCodeResult();
                result.checkCodeResult.clientVerifyData = checkCodeResultJSON.optString("clientVerifyData");
                result.checkCodeResult.checkCodeId = checkCodeResultJSON.optString("checkCodeId");
                result.checkCodeResult.checkCodeUrl = checkCodeResultJSON.optString("checkCodeUrl");
            }

            return result;
        }

        @Override
        protected void doFailAfterToast(Result<SendEmailResult> result) {

            // Code 26053 with check code data opens the verification web page for result instead
            // of a message; any other failure shows the server message with its code, or a generic
            // system error when there is no message.
            if (result.code == 26053 && result.data != null && result.data.checkCodeResult != null) {
                // The page URL is the server's clientVerifyData with a callback query parameter
                // added; the same callback value also goes along as an extra.
                Uri.Builder builder = Uri.parse(result.data.checkCodeResult.clientVerifyData).buildUpon();
                builder.appendQueryParameter("callback", "https://www.alipay.com/webviewbridge");
                Intent intent = new Intent(PasswordForgetActivity.this, LoginDoubleCheckWebActivity.class);
                intent.putExtra("url", builder.toString());
                intent.putExtra("title", result.message);
                intent.putExtra("callback", "https://www.alipay.com/webviewbridge");
                PasswordForgetActivity.this.startActivityForResult(intent, RequestCode.NO_CAPTCHA_REQUEST_CODE);
            } else if(result != null && !TextUtils.isEmpty(result.message)) {
                ToastUtils.toast(PasswordForgetActivity.this, result.message, result.code);
            } else {
                ToastUtils.toastSystemError(PasswordForgetActivity.this);
            }
        }

        /**
         * ResetPasswordCodeActivity receives email and newPassword from the fields saved by the
         * last sendResetPasswordCode call.
         */
        @Override
        protected void doSuccessAfterToast(Result<SendEmailResult> result) {
            Intent it = new Intent(PasswordForgetActivity.this, ResetPasswordCodeActivity.class);
            it.putExtra("email",email);
            it.putExtra("newPassword",newPassword);
            startActivity(it);
            // Finishing here means going back from the code screen does not return to this form.
            PasswordForgetActivity.this.finish();
        }

        @Override
        protected boolean toastMessageRequired(Result<SendEmailResult> result) {
            // Returns false only for 26053, the code that doFailAfterToast answers with the
            // verification page rather than a message.
            return result.code != 26053;
        }

        @Override
        protected Result<SendEmailResult> asyncExecute(Void... params) {

            // Request keys differ from the intent extras: nocToken goes out as nctoken and
            // cSessionId as csessionid.
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("email", email);

            paramMap.put("actionType", "sdk_email_reset_password");

            // Each token is added only when it is non-empty, so a first send and a retry after
            // verification differ only in these three entries.
            if (!TextUtils.isEmpty(sig)) {//nocaptcha sig
                paramMap.put("sig", sig);
            }
            if (!TextUtils.isEmpty(nocToken)) {//nocaptcha nocToken
                paramMap.put("nctoken", nocToken);
            }
            if (!TextUtils.isEmpty(cSessionId)) {//nocaptcha cSessionId
                paramMap.put("csessionid", cSessionId);
            }

            // The remote method name, the map and a second name go to RpcUtils, and
            // parseJsonResult turns the raw reply into the Result the hooks receive.
            return parseJsonResult(RpcUtils.invokeWithRiskControlInfo("sendEmailTokenRequest", paramMap, "emailsendtoken"));
        }
    }
}
