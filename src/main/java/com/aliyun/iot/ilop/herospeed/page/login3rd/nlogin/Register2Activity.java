/*
 * Runs a two-step account screen that handles both new-account registration and password reset
 * with one layout. In the first step the user enters an email or phone number and asks for a code.
 * A separate code-entry activity returns a captcha, and the screen then reuses the same input
 * field for a new password plus a confirmation field. The int accountPasswordMode carries the
 * state as bit flags: 2 is register, 4 is forget and 8 is the password step. The fields account,
 * captcha and forgetSessionId are filled across the steps and sent together in the final register
 * or reset request.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.page.CountryListActivity;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.WebActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.RegisterCodeActivity;
import com.aliyun.iot.ilop.herospeed.pop.PasswordCheckPop;
import com.aliyun.iot.ilop.herospeed.utils.LinkTextViewUtils;
import com.aliyun.iot.ilop.herospeed.utils.MD5Util;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Register2Activity extends BaseActivity {

    /**
     * Extra key that onActivityResult reads the verification code from when the code-entry
     * activity returns RESULT_OK.
     */
    public static final String CAPTCHA_CODE_KEY = "captcha_kc";
    private static final String COUNTRY_CODE_KEY = "kcountry_code";
    private static final String FORGET_CODE_KEY = "kforget_code";


    /**
     * Request code for the code-entry activity, matched in onActivityResult so that only its
     * result can switch this screen to the password step.
     */
    private static final int START_REGISTER_CODE_REQUEST = 571;

    /**
     * Mode flags are distinct bits and are combined with |, so 2|8 = 10 means the register
     * password step and 4|8 = 12 means the reset password step.
     */
    private static final int REGISTER_ACCOUNT_MODE = 2;
    private static final int FORGET_ACCOUNT_MODE = 4;
    private static final int PASSWORD_MODE = 8;

    /**
     * Four pieces of the agreement sentence in display order; the span map built in initView
     * refers to them by index, so reordering this array also requires changing those indexes.
     */
    private static final int[] PROTOCOL_STRING_RESOURCE = {R.string.register_textb, R.string.user_agreement, R.string.register_textc, R.string.private_agreement};

    private TextView titleNameTextView;
    private TextView countryNameTextView;
    private EditText enterAccountEditText;
    private View deleteInputView;
    private TextView sendActionTextView;

    private View protocolClickView;
    private CheckBox agreeCheck;
    private TextView protocolTitleTextView;
    /**
     * Whether the user has accepted the agreements; the register send-code branch reads this flag,
     * not the CheckBox state.
     */
    private boolean protocolStatus = false;

    //区分是注册还是忘记密码
    private int accountPasswordMode = REGISTER_ACCOUNT_MODE;
    /**
     * Chosen region; register mode cannot work without it, since the phone code and the register
     * request both read fields from it.
     */
    private IoTSmart.Country country = null;

    /**
     * The account from the first step, kept after the input field is cleared for password entry so
     * the final request can still send it.
     */
    private String account;
    private String captcha;
    /**
     * Session id returned by the send-code call in forget mode; only requestResetPwd uses it, and
     * it stays null if the response has no session_id key.
     */
    private String forgetSessionId;


    private View verifyPasswordLayout;
    private EditText verifyPasswordEditText;
    private View verifyPasswordShow;
    /**
     * Visibility toggles for the two password fields; each starts hidden and flips on every tap of
     * its eye view.
     */
    private boolean passwordShowHide = false;
    private boolean verifyPasswordShowHide = false;
    private ImageView protocolStatusImageView;
    private String password;
    private View deletePasswordTextView1;
    private View deletePasswordTextView2;

    /**
     * Span for the user-agreement part of the protocol text; it opens the service text page in
     * WebActivity.
     */
    private ClickableSpan UERR_AGREEMENT_CLICK = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            WebActivity.startServiceText(Register2Activity.this);
        }
    };

    /**
     * Span for the privacy part of the protocol text; it opens the privacy page in WebActivity.
     */
    private ClickableSpan PRIVATE_AGREEMENT_CLICK = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            WebActivity.startPrivateText(Register2Activity.this);
        }
    };

    /**
     * Password checking popup, created once in initPasswordCheckPop and attached to whichever
     * field showMode is using for password entry.
     */
    private PasswordCheckPop mPasswordCheckPop;

    /**
     * Starts the screen in register mode; the country is passed as a Serializable extra, and
     * onCreate closes the screen again if it arrives null.
     */
    public static void start(Context context, IoTSmart.Country country) {
        Intent intent = new Intent(context, Register2Activity.class);
        intent.putExtra(COUNTRY_CODE_KEY, country);
        context.startActivity(intent);
    }

    /**
     * Starts the screen in forget mode; no country is passed, so the region label falls back to
     * the default string.
     */
    public static void startForget(Context context) {
        Intent intent = new Intent(context, Register2Activity.class);
        intent.putExtra(FORGET_CODE_KEY, FORGET_ACCOUNT_MODE);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        if (Build.VERSION.SDK_INT >= 19) {
            addStateBarHeight(findViewById(R.id.login_status));
            setStatusBarTextColor(true);
        }

        // Reads the launch extras; accountPasswordMode stays at register (2) unless the forget
        // extra is present.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(COUNTRY_CODE_KEY)) {
                country = (IoTSmart.Country) intent.getSerializableExtra(COUNTRY_CODE_KEY);
            }
            if (intent.hasExtra(FORGET_CODE_KEY)) {
                accountPasswordMode = intent.getIntExtra(FORGET_CODE_KEY, FORGET_ACCOUNT_MODE);
            }
        }

        // Register mode without a country has no region for the code or the register request, so
        // the screen closes before any view is set up.
        if (country == null && accountPasswordMode == REGISTER_ACCOUNT_MODE) {
            finish();
            return;
        }

        // initView runs before initPasswordCheckPop, which needs verifyPasswordEditText to exist;
        // showMode is safe without the popup here because the password bit is never set at create
        // time.
        initView();
        initPasswordCheckPop();
    }

    private void initView() {
        titleNameTextView = (TextView) findViewById(R.id.title_mode);
        countryNameTextView = (TextView) findViewById(R.id.country_name);

        enterAccountEditText = (EditText) findViewById(R.id.enter_params);
        deleteInputView = findViewById(R.id.delete_input);

        sendActionTextView = (TextView) findViewById(R.id.send_code_btn);

        protocolClickView = findViewById(R.id.protocol_action);
        agreeCheck = (CheckBox) findViewById(R.id.agreeCheck);

        protocolTitleTextView = (TextView) findViewById(R.id.protocol_text);


        verifyPasswordLayout = findViewById(R.id.verify_password);
        verifyPasswordEditText = (EditText) findViewById(R.id.enter_params2);
        verifyPasswordShow = findViewById(R.id.delete_input2);

        deletePasswordTextView1 = findViewById(R.id.delete_input4);
        deletePasswordTextView2 = findViewById(R.id.delete_input3);
        // The confirmation field is masked from the start; the account field gets its password
        // input type only when showMode enters the password step.
        verifyPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        changeProtocolStatus();

        // The region label is underlined through HTML and shows the default region text when no
        // country was passed, as in forget mode.
        if (country != null) {
            countryNameTextView.setText(HtmlCompat
                    .fromHtml("<u>" + country.areaName + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            String areaName = getString(R.string.register_location_default);
            countryNameTextView.setText(HtmlCompat
                    .fromHtml("<u>" + areaName + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        countryNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseCountry();
            }
        });

        // One button drives every step, and it branches on the mode bits: register with password
        // submits the registration, register without it sends a code, forget with password submits
        // the reset, and anything else sends a forget code.
        sendActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Register2Activity", "onClick: 测试数据1");
                // The register bit is tested first, so mode 12 (forget plus password) fails this
                // test and falls through to the password test below.
                if ((accountPasswordMode & REGISTER_ACCOUNT_MODE) > 0) {
                    //注册
                    if ((accountPasswordMode & PASSWORD_MODE) > 0) {
                        //带验证码的密码验证
                        try {
                            // In the password step the account field holds the new password; it is
                            // trimmed, and a failure falls back to empty so the empty check below
                            // catches it.
                            password = enterAccountEditText.getText().toString().trim();
                        } catch (Exception ex) {
                            password = "";
                        }
                        if (TextUtils.isEmpty(password)) {
                            Toast.makeText(Register2Activity.this, getString(R.string.login_password_hint), Toast.LENGTH_SHORT).show();
                            enterAccountEditText.requestFocus();
                        } else {
                            // The confirmation is compared exactly against the trimmed password;
                            // an empty confirmation stops here and moves focus to that field.
                            String c_password = verifyPasswordEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(c_password)) {
                                Toast.makeText(Register2Activity.this, getString(R.string.cf_login_password_hint), Toast.LENGTH_SHORT).show();
                                verifyPasswordEditText.requestFocus();
                                return;
                            }
                            //两次密码一致后进行注册
                            if (password.equals(c_password)) {
                                // Accepted length is 8 to 64 characters inclusive, so 7 is
                                // rejected and 64 passes; the 64 cap also matches the LengthFilter
                                // on both fields.
                                if (password.length() < 8 || password.length() > 64) {
                                    Toast.makeText(Register2Activity.this, getString(R.string.psw_short), Toast.LENGTH_SHORT).show();
                                } else if (!StringUtil.checkPsw(password)) {
                                    Toast.makeText(Register2Activity.this, getString(R.string.psw_check), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The country can have been cleared by a null selection in
                                    // toChooseCountry; in that case the user is sent back to pick
                                    // one instead of submitting.
                                    if (country != null) {
                                        showProgressDialog();
                                        // Sends the account from step one, the result of
                                        // MD5Util.getMD5Encoding on the password, the captcha from
                                        // the code activity and the region abbreviation;
                                        // registerCallback closes the screen on success.
                                        OwnRequestControl.getInstance().requestRegister(account, MD5Util.getMD5Encoding(password), captcha, country.domainAbbreviation, registerCallback);
                                    } else {
                                        toChooseCountry();
                                    }
                                }
                            } else {
                                Toast.makeText(Register2Activity.this, getString(R.string.cf_password_tips), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //输入账号并发送验证码
                        if (!protocolStatus) {
                            // A register code cannot be sent until the agreement flag is set; the
                            // centered toast explains why nothing happened.
                            setToastUtil(getString(R.string.login_textg));
                        } else {
                            try {
                                // Read into the account field so the value stays available after
                                // the field is reused for the password.
                                account = enterAccountEditText.getText().toString().trim();
                            } catch (Exception ex) {
                                account = "";
                            }
                            if (TextUtils.isEmpty(account)) {
                                Toast.makeText(Register2Activity.this, getString(R.string.login_email_hint), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("Register2Activity", "onClick: 测试数据2");
                                // sendCode checks whether the text is an email or a phone number
                                // before making any request.
                                sendCode(account);
                            }
                        }
                    }
                } else if ((accountPasswordMode & PASSWORD_MODE) > 0) {
                    //忘记密码
                    try {
                        // Reset path, reached when the register bit is clear and the password bit
                        // is set, for example mode 12; its checks mirror the register password
                        // step.
                        password = enterAccountEditText.getText().toString().trim();
                    } catch (Exception ex) {
                        password = "";
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(Register2Activity.this, getString(R.string.login_password_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        String c_password = verifyPasswordEditText.getText().toString().trim();


                        if (TextUtils.isEmpty(c_password)) {
                            Toast.makeText(Register2Activity.this, getString(R.string.cf_login_password_hint), Toast.LENGTH_SHORT).show();
                            verifyPasswordEditText.requestFocus();
                            return;
                        }

                        //进行账号密码校验
                        if (password.equals(c_password)) {
                            if (password.length() < 8 || password.length() > 64) {
                                Toast.makeText(Register2Activity.this, getString(R.string.psw_short), Toast.LENGTH_SHORT).show();
                            } else if (!StringUtil.checkPsw(password)) {
                                Toast.makeText(Register2Activity.this, getString(R.string.psw_check), Toast.LENGTH_SHORT).show();
                            } else {
                                showProgressDialog();
                                // Reset uses the session id stored by the send-code callback
                                // together with the captcha and the processed password; no country
                                // is needed on this path.
                                OwnRequestControl.getInstance().requestResetPwd(account, MD5Util.getMD5Encoding(password), captcha, forgetSessionId, forgetCallback);
                            }
                        } else {
                            Toast.makeText(Register2Activity.this, getString(R.string.cf_password_tips), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Remaining case is forget mode before a code has arrived: the field holds an
                    // email or phone number, and there is no agreement check.
                    try {
                        account = enterAccountEditText.getText().toString().trim();
                    } catch (Exception ex) {
                        account = "";
                    }
                    if (TextUtils.isEmpty(account)) {
                        Toast.makeText(Register2Activity.this, getString(R.string.login_email_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("Register2Activity", "onClick: 测试数据3");
                        sendCode(account);
                    }
                }
            }
        });


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same small view clears the account text in the first step and acts as the show/hide
        // eye for the password in the password step.
        deleteInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((accountPasswordMode & PASSWORD_MODE) == 0) {
                    enterAccountEditText.setText("");
                } else {
                    // Switches between plain and masked display, then moves the cursor to the end
                    // so typing continues after the last character.
                    if (!passwordShowHide) {
                        deleteInputView.setSelected(true);
                        enterAccountEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        enterAccountEditText.setSelection(enterAccountEditText.getText().length());
                    } else {
                        deleteInputView.setSelected(false);
                        enterAccountEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        enterAccountEditText.setSelection(enterAccountEditText.getText().length());
                    }
                    // The flag flips after the view is updated, and the background then reflects
                    // the new state: cilos when the password is shown, cilos_no when it is hidden.
                    passwordShowHide = !passwordShowHide;
                    deleteInputView.setBackgroundResource(
                            passwordShowHide ? R.drawable.cilos : R.drawable.cilos_no);
                }
            }
        });
        // Eye toggle for the confirmation field; it works only in the password step and otherwise
        // ignores taps.
        verifyPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((accountPasswordMode & PASSWORD_MODE) != 0) {
                    if (!verifyPasswordShowHide) {
                        verifyPasswordShow.setSelected(true);
                        verifyPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        verifyPasswordEditText.setSelection(verifyPasswordEditText.getText().length());
                    } else {
                        verifyPasswordShow.setSelected(false);
                        verifyPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        verifyPasswordEditText.setSelection(verifyPasswordEditText.getText().length());
                    }
                    verifyPasswordShowHide = !verifyPasswordShowHide;
                    verifyPasswordShow.setBackgroundResource(
                            verifyPasswordShowHide ? R.drawable.cilos : R.drawable.cilos_no);
                }
            }
        });


        // Shows or hides the helper view and restyles the action button as text appears or
        // disappears, so an empty field shows the grey button look.
        enterAccountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {

                    deleteInputView.setVisibility(View.VISIBLE);
                    // The separate clear button next to the password field appears only in the
                    // password step, because in the first step deleteInputView already clears the
                    // text.
                    if ((accountPasswordMode & PASSWORD_MODE) > 0) {
                        deletePasswordTextView1.setVisibility(View.VISIBLE);
                    }
                    sendActionTextView.setBackgroundResource(R.drawable.register_btn_bg2);
                    sendActionTextView.setTextColor(getResColor(R.color.white));
                } else {
                    deleteInputView.setVisibility(View.GONE);
                    if ((accountPasswordMode & PASSWORD_MODE) > 0) {
                        deletePasswordTextView1.setVisibility(View.GONE);
                    }
                    sendActionTextView.setBackgroundResource(R.drawable.register_btn_bg);
                    sendActionTextView.setTextColor(getResColor(R.color.color_888DA0));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The confirmation field's eye and clear views are visible only while it has text.
        verifyPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    verifyPasswordShow.setVisibility(View.VISIBLE);
                    deletePasswordTextView2.setVisibility(View.VISIBLE);
                } else {
                    deletePasswordTextView2.setVisibility(View.GONE);
                    verifyPasswordShow.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clear buttons for the two password fields; focus returns to the cleared field so the
        // user can type again at once.
        deletePasswordTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAccountEditText.setText("");
                enterAccountEditText.requestFocus();
            }
        });

        deletePasswordTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPasswordEditText.setText("");
                verifyPasswordEditText.requestFocus();
            }
        });


        changeProtocolStatus();
        // Tapping the agreement row or the box flips the flag and then pushes it back onto the
        // CheckBox, so the two stay in sync.
        protocolClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolStatus = !protocolStatus;
                changeProtocolStatus();
            }
        });

        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolStatus = !protocolStatus;
                changeProtocolStatus();
            }
        });

        // Map keys are indexes into PROTOCOL_STRING_RESOURCE, so index 1 (the user agreement) and
        // index 3 (the privacy agreement) become clickable links.
        Map<Integer, ClickableSpan> clickableSpanMap = new HashMap<>();
        clickableSpanMap.put(1, UERR_AGREEMENT_CLICK);
        clickableSpanMap.put(3, PRIVATE_AGREEMENT_CLICK);
        LinkTextViewUtils.linkText(protocolTitleTextView, PROTOCOL_STRING_RESOURCE, clickableSpanMap);


        // Applies the layout for the current mode; it is called again from onActivityResult when
        // the password step starts.
        showMode();

    }

    /**
     * Installs two filters that replace any filters already on the field: one drops an insert that
     * is exactly a single space, and one caps length at 64.
     */
    private static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" discards the inserted text, and returning null keeps the source
                // unchanged; a longer insert that contains spaces is not equal to " " and is kept.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        InputFilter filter1 = new InputFilter.LengthFilter(64);
        editText.setFilters(new InputFilter[]{filter, filter1});
    }

    /**
     * Context.getColor exists from API 23 (M); older devices use the Resources lookup instead.
     */
    private int getResColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(id);
        } else {
            return getResources().getColor(id);
        }
    }

    /**
     * Reconfigures the shared views for one of four states, chosen first by the register or forget
     * bit and then by the password bit.
     */
    private void showMode() {

        if ((accountPasswordMode & REGISTER_ACCOUNT_MODE) > 0) {
            //进行注册
            titleNameTextView.setText(R.string.register_texta);

            if ((accountPasswordMode & PASSWORD_MODE) > 0) {


                // Clears the account text from step one, which is already saved in the account
                // field, and switches the same input to masked password entry.
                enterAccountEditText.setText("");
                enterAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                deleteInputView.setSelected(false);
                enterAccountEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                enterAccountEditText.setSelection(enterAccountEditText.getText().length());

                sendActionTextView.setText(R.string.login_texth);
                countryNameTextView.setVisibility(View.GONE);
                protocolClickView.setVisibility(View.GONE);

                // Attaches the password checking popup to this field so it follows the new
                // password as it is typed.
                enterAccountEditText.setHint(R.string.num_password);
                mPasswordCheckPop.setListener(enterAccountEditText);
                setEditTextInhibitInputSpace(enterAccountEditText);
                deleteInputView.setBackgroundResource(
                        passwordShowHide ? R.drawable.cilos : R.drawable.cilos_no);

                verifyPasswordLayout.setVisibility(View.VISIBLE);
                setEditTextInhibitInputSpace(verifyPasswordEditText);
                verifyPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                verifyPasswordShow.setBackgroundResource(
                        verifyPasswordShowHide ? R.drawable.cilos : R.drawable.cilos_no);


            } else {
                // First register step: shows the region label and the agreement row and hides the
                // confirmation field; the helper view becomes a clear button and starts hidden
                // until text is typed.
                verifyPasswordLayout.setVisibility(View.GONE);
                countryNameTextView.setVisibility(View.VISIBLE);
                protocolClickView.setVisibility(View.VISIBLE);
                enterAccountEditText.setHint(R.string.login_email_hint);
                // Sets only the email variation flag with no class flag.
                enterAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                sendActionTextView.setText(R.string.send_code);
                deleteInputView.setBackgroundResource(R.drawable.device_wifi_close);
                deleteInputView.setVisibility(View.GONE);
            }
        } else if ((accountPasswordMode & FORGET_ACCOUNT_MODE) > 0) {
            //进行忘记密码
            titleNameTextView.setText(R.string.forgetpassword);
            // Forget mode never shows the region label or the agreement row, in either step.
            countryNameTextView.setVisibility(View.GONE);
            protocolClickView.setVisibility(View.GONE);

            if ((accountPasswordMode & PASSWORD_MODE) > 0) {
                // Forget password step, set up the same way as the register password step but with
                // a different hint.
                enterAccountEditText.setText("");
                enterAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                deleteInputView.setSelected(false);
                enterAccountEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                enterAccountEditText.setSelection(enterAccountEditText.getText().length());

                sendActionTextView.setText(R.string.login_texth);

                enterAccountEditText.setHint(R.string.account_input_password);


                mPasswordCheckPop.setListener(enterAccountEditText);
                setEditTextInhibitInputSpace(enterAccountEditText);

                deleteInputView.setBackgroundResource(
                        passwordShowHide ? R.drawable.cilos : R.drawable.cilos_no);

                verifyPasswordLayout.setVisibility(View.VISIBLE);
                setEditTextInhibitInputSpace(verifyPasswordEditText);
                verifyPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                verifyPasswordShow.setBackgroundResource(
                        verifyPasswordShowHide ? R.drawable.cilos : R.drawable.cilos_no);

            } else {

                // First forget step: only the account field and the send-code button are shown.
                verifyPasswordLayout.setVisibility(View.GONE);
                enterAccountEditText.setHint(R.string.login_email_hint);
                enterAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                sendActionTextView.setText(R.string.send_code);

                deleteInputView.setBackgroundResource(R.drawable.device_wifi_close);
                deleteInputView.setVisibility(View.GONE);
            }

        }


    }


    /**
     * Pushes protocolStatus onto the CheckBox; the flag is the source of truth and the box only
     * mirrors it.
     */
    private void changeProtocolStatus() {
        agreeCheck.setChecked(protocolStatus);
    }

    /**
     * Registers a global selection callback and then opens the chooser; the callback updates
     * country and the label, then closes CountryListActivity through the application.
     */
    private void toChooseCountry() {
        // The callback is an inner class that holds this activity, so onDestroy clears it again.
        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {
            @Override
            public void onCountrySelect(IoTSmart.Country c) {
                country = c;
                if (country != null) {
                    countryNameTextView.setText(HtmlCompat
                            .fromHtml("<u>" + country.areaName + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    String areaName = getString(R.string.register_location_default);
                    countryNameTextView.setText(HtmlCompat
                            .fromHtml("<u>" + areaName + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
                HSApplication.getInstance().destoryActivity(CountryListActivity.class);
            }
        });
        ChooseCountryActivity.start(this);
    }

    /**
     * Chooses the code request by input format and mode; the email test comes first, so text that
     * matches both patterns is treated as an email.
     */
    private void sendCode(String account) {
        boolean addressFormat = Patterns.EMAIL_ADDRESS.matcher(account).matches();
        boolean phoneNumberFormat = Patterns.PHONE.matcher(account).matches();
        // Text that is neither an email nor a phone number gets a format toast and no request.
        if (!addressFormat && !phoneNumberFormat) {
            Toast.makeText(Register2Activity.this, R.string.login_texte, Toast.LENGTH_LONG).show();
        } else if (addressFormat) {
            // Email codes need no region: register or forget is chosen by the register bit.
            showProgressDialog();
            if ((accountPasswordMode & REGISTER_ACCOUNT_MODE) > 0) {
                OwnRequestControl.getInstance().sendRegisterCode(account, callback);
            } else {
                OwnRequestControl.getInstance().sendForgetCode(account, callback);
            }
        } else {
            // Phone registration needs the country code; without a country the user is told and
            // sent to the chooser, and no progress dialog is shown.
            if ((accountPasswordMode & REGISTER_ACCOUNT_MODE) > 0) {
                if (country != null) {
                    showProgressDialog();
                    OwnRequestControl.getInstance().sendRegisterCode(account, country.code, callback);
                } else {
                    Toast.makeText(Register2Activity.this, R.string.location_password_tips, Toast.LENGTH_LONG).show();
                    toChooseCountry();
                }
            } else {
                // Forget by phone number uses its own request and no country.
                showProgressDialog();
                OwnRequestControl.getInstance().sendForgetPhoneNumberCode(account, callback);
            }

        }
    }

    /**
     * Shared result handler for every send-code request; on success it opens the code-entry
     * activity, whose result moves this screen to the password step.
     */
    private NetCall callback
            = new NetCall() {
        @Override
        public String success(String result) {
            dismissProgressDialog();
            // Only reset responses carry a session id; a parse error is ignored and leaves
            // forgetSessionId unchanged.
            if ((accountPasswordMode & FORGET_ACCOUNT_MODE) > 0) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("session_id")) {
                        forgetSessionId = json.optString("session_id");
                    }
                } catch (Exception ex) {
                }
            }
            // Started for a result with START_REGISTER_CODE_REQUEST so that onActivityResult can
            // pick up the captcha.
            Intent intent = new Intent(Register2Activity.this, RegisterCodeActivity.class);
            startActivityForResult(intent, START_REGISTER_CODE_REQUEST);
            return result;
        }

        // Failures show the server's message, or the generic network error when it is empty; the
        // toast is posted to the UI thread.
        @Override
        public void failed(final String error) {
            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(Register2Activity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Register2Activity.this, error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Enters the password step only on RESULT_OK with a non-empty captcha; a cancelled or empty
     * result leaves the mode unchanged, so the user can send a code again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_REGISTER_CODE_REQUEST && RESULT_OK == resultCode) {
            if (data != null && data.hasExtra(CAPTCHA_CODE_KEY)) {
                captcha = data.getStringExtra(CAPTCHA_CODE_KEY);
                if (!TextUtils.isEmpty(captcha)) {
                    //显示密码展示
                    accountPasswordMode |= PASSWORD_MODE;
                    // Setting bit 8 turns mode 2 into 10 and mode 4 into 12, and showMode then
                    // rebuilds the layout for password entry.
                    showMode();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the global country callback so it no longer refers to this activity after it is
        // gone.
        GlobalConfig.getInstance().setCountrySelectCallBack(null);
        super.onDestroy();
    }

    /**
     * Final register result: success shows a toast and closes the screen; failure shows the server
     * message, or the network error when the message is empty.
     */
    private NetCall registerCallback = new NetCall() {
        @Override
        public String success(String s) {
            dismissProgressDialog();
            // Both the toast and finish are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Register2Activity.this, R.string.reset_register_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            return s;
        }

        @Override
        public void failed(final String s) {
            dismissProgressDialog();
            if (TextUtils.isEmpty(s)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Register2Activity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Register2Activity.this, s, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * Final reset result, handled the same way as registration but with the password-reset success
     * message.
     */
    private NetCall forgetCallback = new NetCall() {
        @Override
        public String success(String s) {
            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Register2Activity.this, R.string.reset_password_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            return s;
        }

        @Override
        public void failed(final String s) {
            dismissProgressDialog();
            if (TextUtils.isEmpty(s)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Register2Activity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Register2Activity.this, s, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * Creates the popup on first call or dismisses it if it is already showing, sets its type, and
     * attaches it to the confirmation field; showMode later also attaches it to the main password
     * field.
     */
    private void initPasswordCheckPop() {
        if (mPasswordCheckPop == null) {
            mPasswordCheckPop = (PasswordCheckPop) new PasswordCheckPop(this).createPopup();
        } else if (mPasswordCheckPop.isShowing()) {
            mPasswordCheckPop.dismiss();
        }
        mPasswordCheckPop.setType(936);
        mPasswordCheckPop.setListener(verifyPasswordEditText);
    }

    /**
     * Shows a long toast centered on the screen; the send-code button uses it when the agreements
     * have not been accepted.
     */
    private void setToastUtil(String tips) {
        Toast toast = Toast.makeText(Register2Activity.this, tips, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(tips);
        toast.show();
    }
}
