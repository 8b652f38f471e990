/*
 * Runs the account-and-password sign-in screen and the WeChat and Google sign-in buttons. Login,
 * registration and both third-party buttons require the agreement flag, which is kept in
 * StringCache under "is_agreement". Saved accounts load from AccountDBTable on a worker thread
 * into mHistorySpLists. Typing filters them into mHistoryDisplayLists, which HSLoginAdapter shows
 * in a drop-down PopupWindow. A password login sends the account, plus the MD5 of a typed password
 * or a saved value as stored, through OwnRequestControl. onEventMainThread turns the returned auth
 * code into LoginBusiness.authCodeLogin, first choosing and saving a country when the user record
 * has no country ISO code.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;

import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.page.CountryListActivity;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.db.AccountDBTable;
import com.aliyun.iot.ilop.herospeed.db.OperateDBTable;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.page.bean.OperateLogBean;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.WebActivity;
import com.aliyun.iot.ilop.herospeed.page.login3rd.WXEntryActivity;
import com.aliyun.iot.ilop.herospeed.pop.ProcessDialog;
import com.aliyun.iot.ilop.herospeed.utils.LinkTextViewUtils;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.MD5Util;
import com.aliyun.iot.ilop.herospeed.utils.ScreenTools;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*
* 使用用户名、密码登录
*/
public class Login2Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Login2Activity";

    /**
     * Values stored in thirdLoginType just before a provider is launched, then passed to
     * thirdLogin so the shared callback can tell which provider returned the token.
     */
    private static final int WECHAT = 1;
    private static final int GOOGLE = 2;

    private static final int[] REGISTER_LINK = {
            R.string.register_texta
    };



    /**
     * String pieces that LinkTextViewUtils.linkText joins into the agreement line; positions 1
     * (user_agreement) and 3 (private_agreement) are the keys given clickable spans in initView.
     */
    private static final int[] PROTOCOL_LINK = {
            R.string.login_textb
            , R.string.user_agreement
            , R.string.register_textc
            , R.string.private_agreement
    };

    private FrameLayout mLoginBtn;
    private TitleView loginTitleView;
    private TextView mPasswordForgetTx;
    private TextView mRegisterTx;

    private FrameLayout gmailFram;
    private ImageView btn_gmail;
    private FrameLayout wechatFram;


    private ImageView mAccountShowBtn;

    private ImageView mAccountClearBtn;

    private ImageView mPasswordClearBtn;

    private ImageView mPasswordShowBtn;

    private EditText mAccountET;

    private EditText mPasswordET;

    /**
     * Every saved account, filled from AccountDBTable by loadHistoryAccount; rows deleted from the
     * drop-down are removed from this list in memory.
     */
    private List<AccountDBTable.MyUserInfo> mHistorySpLists=new ArrayList<>();

    /**
     * What the drop-down shows: substring matches from checkAccount, or a copy of the whole
     * history from accountShowAction. HSLoginAdapter reads it directly, so changes are made on the
     * UI thread and followed by an adapter refresh.
     */
    private List<AccountDBTable.MyUserInfo> mHistoryDisplayLists=new ArrayList<>();

    private List<AccountDBTable.MyUserInfo> mTempLists=new ArrayList<>();

    /**
     * pwVisibility records whether the password is shown as clear text; acVisibility records
     * whether the account drop-down is open, and accountShowAction toggles on it.
     */
    private boolean pwVisibility = false;
    private boolean acVisibility = false;
    private boolean mShowing = false;



    private PopupWindow mPopupWindow;
    private static final boolean USER_INPUT = true;
    private static final boolean HISTORY_DATA = false;
    /**
     * Copies of the field text kept by the watchers; loginAction re-reads both fields before using
     * them.
     */
    private String mAccount = "";
    private String mPassword = "";
    private FrameLayout mLayout;
    private TextView mUserAgreementTx;
    private TextView mPrivateAgreementTx;
    private TextView loginActionTextView;
    private CheckBox agreeIcon;
    private LinearLayout agreeClick;
    private boolean isAgreementSystem;
    private boolean isRememberPassword = true;
    //true = mPassword from et, not GSON data.
    private boolean passwordSource = true;

    private String[] mLanguagesId;


    private Dialog mProdialog;
    /**
     * Set to WECHAT or GOOGLE right before that provider starts; read when the token comes back.
     */
    private int thirdLoginType = 0;

    /**
     * Request code given to ChooseCountryActivity.startLogin by both country-choosing paths.
     */
    private static final int REQUEST_CHOOSE_COUNTRY = 0x02E4;

    /**
     * Auth code from the login event, kept in a field because toChooseCountryLogin uses it later,
     * after the user has picked a country.
     */
    private String aliAuthCode = "";

    /**
     * Shared by WeChat and Google sign-in, which both register it before starting. On success the
     * token is saved in SharePreferenceManager, both registrations are cleared, the token goes to
     * thirdLogin with the stored provider type, and both helper activities are closed.
     */
    private WXEntryActivity.WeChatLoginCallback mWeChatLoginCallback = new WXEntryActivity.WeChatLoginCallback() {
        @Override
        public void weChatLoginSuccess(final String token) {
            Log.e(TAG, "weChatLoginSuccess111");
            SharePreferenceManager.getInstance().setThirdLoginToken(token);
            WXEntryActivity.setWeChatLoginCallback(null);
            GoogleSignInActivity.setWeChatLoginCallback(null);
            OwnRequestControl.getInstance().thirdLogin(token, thirdLoginType);
            HSApplication.getInstance().destoryActivity(WXEntryActivity.class);
            HSApplication.getInstance().destoryActivity(GoogleSignInActivity.class);


        }

        @Override
        public void weChatLoginError(final String error) {
            // The error path clears both registrations and closes both helper activities just as
            // success does, then dismisses the progress dialog before showing the message.
            Log.e(TAG, "weChatLoginSuccess111: "+error );
            WXEntryActivity.setWeChatLoginCallback(null);
            GoogleSignInActivity.setWeChatLoginCallback(null);
            HSApplication.getInstance().destoryActivity(WXEntryActivity.class);
            HSApplication.getInstance().destoryActivity(GoogleSignInActivity.class);
            dismissProgressDialog();
            // The callback may arrive off the main thread, so the toast is posted. It shows the
            // provider's text, or the generic failure string when that text is null or empty.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("standard/ failed  333  ");
                    if (TextUtils.isEmpty(error))
                        Toast.makeText(Login2Activity.this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(Login2Activity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };



    /**
     * Plain entry point with no extras, so loadHistoryAccount reads the "clear" default of -1 and
     * keeps saved accounts.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, Login2Activity.class);
        from.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HSApplication.getInstance().destoryOtherActivity(Login2Activity.class);
        setContentView(R.layout.activity_login);

        // History loading starts before initView attaches the watchers. The query finishes later
        // on a worker thread, so a very early keystroke can still find an empty history list.
        loadHistoryAccount();
        setStatusBarTextColor(true);
        initView();
        Log.e(TAG, "onCreate: LoginBusiness："+LoginBusiness.isLogin()+ "LoginHandler："+LoginHandler.getInstance().isLogin());
        // The screen is skipped only when both the SDK session and LoginHandler report logged in.
        // Otherwise the cached gesture-lock flag and its stored value are reset.
        if (LoginBusiness.isLogin() && LoginHandler.getInstance().isLogin()){
            MainActivity.start(this);
            finish();
        } else {
            StringCache.getInstance().addCache("gesture_lock", "false");
            StringCache.getInstance().addCache("gesture_lock_passward", "");
        }
        mLanguagesId = getResources().getStringArray(R.array.language_arrays);
        Log.d("dll","current lang" + UserUtil.getSaveLanguageString(Login2Activity.this));

        // Exactly one third-party button is visible: WeChat when the system language is Chinese,
        // Google otherwise.
        if (UserUtil.currentSystemLanguageIsZh()){
            gmailFram.setVisibility(View.GONE);
            wechatFram.setVisibility(View.VISIBLE);
        } else {
            gmailFram.setVisibility(View.VISIBLE);
            wechatFram.setVisibility(View.GONE);
        }
    }

    private void loadHistoryAccount() {
        // An extra "clear" of 0 wipes every saved account and the gesture-lock cache entries; an
        // absent extra reads as -1 and changes nothing.
        int clearAccout = getIntent().getIntExtra("clear", -1);
        if (clearAccout == 0) {
            StringCache.getInstance().addCache("gesture_lock", "false");
            StringCache.getInstance().addCache("gesture_lock_passward", "");
            AccountDBTable.deleteAll();
        }
        // The database query runs off the main thread, and the list swap is posted with
        // runOnUiThread, so mHistorySpLists is changed only on the UI thread where the watchers
        // and adapter read it. A null or empty result leaves the list as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AccountDBTable.MyUserInfo> myUserInfos = AccountDBTable.query();
                if (myUserInfos != null && myUserInfos.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHistorySpLists != null) {
                                mHistorySpLists.clear();
                                mHistorySpLists.addAll(myUserInfos);
                            }
                        }
                    });
                }
            }
        }).start();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == 202) {
                    googleLoginAuth();
                }
                break;
            case 9001:
                OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
                if (oauthService != null) {
                    oauthService.authorizeCallback(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShowing = true;
        isAgreementSystem = Boolean.parseBoolean(StringCache.getInstance().queryCache("is_agreement", "false"));
        agreeIcon.setChecked(isAgreementSystem);

    }


    @Override
    protected void onPause() {
        super.onPause();
        mShowing = false;
    }

    /**
     * Binds views and listeners. It must run after setContentView, and before onCreate reads
     * gmailFram and wechatFram, because it is what assigns them.
     */
    private void initView() {

        mLoginBtn = findViewById(R.id.login_btn);
        loginTitleView = findViewById(R.id.loginTitle);
        mPasswordForgetTx = findViewById(R.id.reset_password);
        mRegisterTx = findViewById(R.id.register_tx);

        mAccountShowBtn = findViewById(R.id.accountShow_btn);
        mAccountClearBtn = findViewById(R.id.accountClear_btn);
        mPasswordClearBtn = findViewById(R.id.passwordClear_btn);
        mPasswordShowBtn = findViewById(R.id.passwordShow_btn);
        mAccountET = findViewById(R.id.account);
        mPasswordET = findViewById(R.id.password);
        mLayout = findViewById(R.id.login_layout);
        btn_gmail = findViewById(R.id.btn_gmail);
        mUserAgreementTx = findViewById(R.id.user_protocol);
        mPrivateAgreementTx = findViewById(R.id.private_protocol);
        loginActionTextView = findViewById(R.id.login_btn_text);
        agreeIcon = findViewById(R.id.agreeCheck);
        isRememberPassword = true;
        gmailFram = findViewById(R.id.gmailFram);
        wechatFram = findViewById(R.id.wechatFram);



        btn_gmail.setOnClickListener(this);


        mLoginBtn.setOnClickListener(this);
        mPasswordForgetTx.setOnClickListener(this);
        mRegisterTx.setOnClickListener(this);
        mAccountClearBtn.setOnClickListener(this);
        mAccountShowBtn.setOnClickListener(this);
        mPasswordShowBtn.setOnClickListener(this);
        mPasswordClearBtn.setOnClickListener(this);
        mUserAgreementTx.setOnClickListener(this);
        mPrivateAgreementTx.setOnClickListener(this);
        loginTitleView.setTitleleftText(R.string.login_title);
        loginTitleView.setLeftTextColor(getResources().getColor(R.color.login_title));
        loginTitleView.setLeftTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_10));
        loginTitleView.setRightImgVisibility(View.GONE);

        isAgreementSystem = Boolean.parseBoolean(StringCache.getInstance().queryCache("is_agreement", "false"));
        Log.e(TAG, "initView1: "+isAgreementSystem);
        agreeIcon.setChecked(isAgreementSystem);

        // Google sign-in stores the provider type, shows the progress dialog, registers the shared
        // callback and then starts GoogleSignInActivity. This listener replaces the one set above,
        // since a view keeps a single click listener.
        findViewById(R.id.btn_gmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementSystem) {
                    thirdLoginType = GOOGLE;
                    showProgressDialog();
                    GoogleSignInActivity.setWeChatLoginCallback(mWeChatLoginCallback);
                    GoogleSignInActivity.start(Login2Activity.this);
                } else {
                    Toast.makeText(Login2Activity.this, getString(R.string.read_agreement), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // WeChat sign-in follows the same order: the callback is registered before loginWeixin, so
        // a quick reply already finds it.
        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementSystem) {
                    thirdLoginType = WECHAT;
                    showProgressDialog();
                    WXEntryActivity.setWeChatLoginCallback(mWeChatLoginCallback);
                    WXEntryActivity.loginWeixin(Login2Activity.this);
                } else {
                    Toast.makeText(Login2Activity.this, getString(R.string.read_agreement), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Flips the field rather than reading isChecked, mirrors the value into the checkbox, and
        // stores it as "true" or "false" for initView and onResume to parse back.
        findViewById(R.id.agreeCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgreementSystem = !isAgreementSystem;
                agreeIcon.setChecked(isAgreementSystem);
                Log.e(TAG, "initView2: "+isAgreementSystem);
                StringCache.getInstance().addCache("is_agreement", String.valueOf(isAgreementSystem));
            }
        });
        // Keys are positions in PROTOCOL_LINK: 1 opens the service text and 3 the privacy text in
        // WebActivity.
        Map<Integer, ClickableSpan> clickableSpanMap = new HashMap<>();
        clickableSpanMap.put(1, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startServiceText(Login2Activity.this);
            }
        });
        clickableSpanMap.put(3, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startPrivateText(Login2Activity.this);
            }
        });
        LinkTextViewUtils.linkText((TextView) findViewById(R.id.protocol), PROTOCOL_LINK, clickableSpanMap);
        // Both fields drop typed spaces and are capped at 64 characters before the watchers are
        // attached.
        setEditTextInhibitInputSpace(mAccountET);
        setEditTextInhibitInputSpace(mPasswordET);
        editTextChangedListener(mAccountET,mPasswordET);
        // Created once and reused by every login path; touching outside does not close it.
        mProdialog = new ProcessDialog(this);
        mProdialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void showProgressDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mProdialog != null && !mProdialog.isShowing()) {
                mProdialog.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProdialog != null && !mProdialog.isShowing()) {
                        mProdialog.show();
                    }
                }
            });
        }

    }

    @Override
    public void dismissProgressDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mProdialog != null && mProdialog.isShowing()) {
                mProdialog.dismiss();
            }

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProdialog != null && mProdialog.isShowing()) {
                        mProdialog.dismiss();
                    }

                }
            });

        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gmail:
                if (isAgreementSystem) {
                    googleLoginAuth();
                } else {
                    Toast.makeText(Login2Activity.this, getString(R.string.read_agreement), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reset_password:
                PasswordForgetAction();
                break;

            case R.id.login_btn:
                if (isAgreementSystem) {
                    loginAction(v);
                } else {
                    Toast.makeText(Login2Activity.this, getString(R.string.read_agreement), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_tx:
                if (isAgreementSystem) {
                    registerAction();
                } else {
                    Toast.makeText(Login2Activity.this, getString(R.string.read_agreement), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.accountClear_btn:
                accountClearAction();
                break;
            case R.id.passwordClear_btn:
                passwordClearAction();
                break;
            case R.id.accountShow_btn:
                accountShowAction();
                break;
            case R.id.passwordShow_btn:
                passwordShowAction();
                break;
            case R.id.user_protocol:
                WebActivity.start(this, 2);
                break;
            case R.id.private_protocol:
                WebActivity.start(this, 1);
                break;
            default:
                break;
        }
    }

    private void googleLoginAuth() {

        OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
        try {
            oauthService.oauth(this, 32, new LoginCallback() {
                @Override
                public void onSuccess(OpenAccountSession session) {
                    Log.e("google auth", "success");
                    MainActivity.start(Login2Activity.this);

                    OperateLogBean operate = new OperateLogBean();
                    operate.setType(0);
                    operate.setTime(System.currentTimeMillis());
                    operate.setContent(getResources().getString(R.string.operate_log_login_google));
                    OperateDBTable.insert(operate);
                }

                @Override
                public void onFailure(int i, String s) {
                    Log.e("google auth", "onFailure: " + s);

                    Toast.makeText(Login2Activity.this, "oauth code = " + i + " message = " + s, Toast.LENGTH_LONG).show();

                    OperateLogBean operate = new OperateLogBean();
                    operate.setType(0);
                    operate.setTime(System.currentTimeMillis());
                    operate.setContent(getResources().getString(R.string.operate_log_login_google_failure));
                    OperateDBTable.insert(operate);
                }
            });
        } catch (Exception ee) {
            Log.e("google auth", "onFailure: " + ee.getMessage());
            ee.printStackTrace();
        }

    }

    private int getResColor(int id) {
        // Context.getColor exists from API 23; older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(id);
        } else {
            return getResources().getColor(id);
        }
    }

    private void editTextChangedListener(EditText userName, EditText passWord) {
        // The login button's look depends only on the account field: any text makes it active and
        // runs checkAccount.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mAccount = userName.getText().toString();

                LogUtils.d("debug onTextChanged mAccount = " + mAccount);
                if (mAccount.length() > 0) {
                    if(mAccountClearBtn.getVisibility()== View.GONE) {
                        mAccountClearBtn.setVisibility(View.VISIBLE);
                    }
                    loginActionTextView.setBackgroundResource(R.drawable.register_btn_bg2);
                    loginActionTextView.setTextColor(getResColor(R.color.white));
                    checkAccount(mAccount);
                }
                else{
                    // Emptying the account also resets the button style, clears the password,
                    // resets passwordSource and closes the drop-down, so no stale matches or saved
                    // password remain.
                    mAccountClearBtn.setVisibility(View.GONE);
                    acVisibility = false;
                    loginActionTextView.setBackgroundResource(R.drawable.register_btn_bg);
                    loginActionTextView.setTextColor(getResColor(R.color.color_888DA0));
                    // Clearing the password here also fires the password watcher, which hides its
                    // clear and show buttons.
                    passWord.setText("");
                    passwordSource = true;
                    if (mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //密码监听
        passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any change to the password, including setText from the history list, marks it as
                // typed. The history click handler therefore sets passwordSource to false only
                // after its own setText.
                if(passWord.getText().length()>0){
                    mPasswordClearBtn.setVisibility(View.VISIBLE);
                    mPasswordShowBtn.setVisibility(View.VISIBLE);
                }else{
                    mPasswordClearBtn.setVisibility(View.GONE);
                    mPasswordShowBtn.setVisibility(View.GONE);
                }
                mPassword = passWord.getText().toString();
                passwordSource = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void checkAccount(String account) {
        mHistoryDisplayLists.clear();
        if (mHistorySpLists != null && mHistorySpLists.size() > 0) {
            for (int i = 0; i < mHistorySpLists.size(); i++) {
                if (mHistorySpLists.get(i).getAccount().contains(account)) {
                    mHistoryDisplayLists.add(mHistorySpLists.get(i));
                }
            }
            if (mHistoryDisplayLists.size() > 0) {
                showPopupWindow();
                acVisibility = true;
            }else{
                acVisibility = false;
            }
        }
        else{
            acVisibility = false;
        }

        if(!acVisibility){
            if(mPopupWindow !=null && mPopupWindow.isShowing()){
                mPopupWindow.dismiss();}
        }

    }

    // Login Action
    private void loginAction(View view) {
        mAccount = mAccountET.getText().toString();
        mPassword = mPasswordET.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            Toast.makeText(this, getString(R.string.login_email_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, getString(R.string.login_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(mAccount).matches();
        boolean isPhone = Patterns.PHONE.matcher(mAccount).matches();
        if (!isEmail && !isPhone) {
            Toast.makeText(this, getString(R.string.login_texte), Toast.LENGTH_SHORT).show();
            return;
        }


        // The remember flag goes to LoginHandler before the request. It is true unless a history
        // entry without a saved password was picked. A typed password is sent as its MD5, while
        // one filled from history is sent as stored. The reply arrives through onEventMainThread.
        if (inspectNet()){

            LoginHandler.getInstance().setRememberPassword(isRememberPassword);
            showProgressDialog();

            OwnRequestControl.getInstance()
                    .requestLogin(mAccount, passwordSource ? MD5Util.getMD5Encoding(mPassword) : mPassword);
        }
        else
            Toast.makeText(this, getString(R.string.http_connect_error), Toast.LENGTH_SHORT).show();


    }

    private void registerAction(){
        // The country callback is registered before ChooseCountryActivity starts, so the picked
        // country finds it. A country with a domain abbreviation opens registration; a null
        // country, or one without that abbreviation, shows a toast. CountryListActivity is closed
        // in every case.
        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {

            @Override
            public void onCountrySelect(final IoTSmart.Country country) {
                if (country != null && !TextUtils.isEmpty(country.domainAbbreviation)) {
                    Register2Activity.start(Login2Activity.this, country);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login2Activity.this, R.string.location_password_tips, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                HSApplication.getInstance().destoryActivity(CountryListActivity.class);
            }
        });
        ChooseCountryActivity.start(this);
    }

    private void PasswordForgetAction(){
        Register2Activity.startForget(this);
    }

    /**
     * Toggles the drop-down over the whole history, ignoring the typed text. acVisibility only
     * becomes true after showPopupWindow has run, so mPopupWindow is non-null on the dismiss
     * branch.
     */
    private void accountShowAction() {

        mHistoryDisplayLists.clear();
        mHistoryDisplayLists.addAll(mHistorySpLists);
        if(acVisibility){
            mPopupWindow.dismiss();
            acVisibility = false;
        }else{
            showPopupWindow();
            acVisibility = true;
        }
    }

    private void accountClearAction() {
        // Emptying the field fires the account watcher, which also clears the password and closes
        // the drop-down.
        mAccountET.setText("");
        mAccountET.requestFocus();
    }

    /**
     * Only a typed password can be revealed. When it came from history (passwordSource false),
     * every call masks it. The cursor is moved back to the end after each switch.
     */
    private void passwordShowAction() {
        if (!pwVisibility && passwordSource) {
            mPasswordShowBtn.setSelected(true);
            pwVisibility = true;
            mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordET.setSelection(mPasswordET.getText().length());
        } else {
            mPasswordShowBtn.setSelected(false);
            pwVisibility = false;
            mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordET.setSelection(mPasswordET.getText().length());
        }
    }

    private void passwordClearAction() {
        mPasswordET.setText("");
        mPasswordET.requestFocus();
    }

    private static void setEditTextInhibitInputSpace(EditText editText) {
        // Rejects input only when the inserted text is exactly one space; returning null keeps the
        // rest, so pasted text with inner spaces passes.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters set by the layout, leaving just these two.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(64)});
    }

    /**
     * Reuses the popup when it exists: it resizes it, refreshes the adapter and shows it below
     * mLayout if hidden. Otherwise it builds the popup once, with a ListView over
     * mHistoryDisplayLists, as wide as mLayout, and not focusable, so the account field keeps the
     * keyboard.
     */
    private void showPopupWindow() {
        if (mPopupWindow != null){
            try {
                // More than five entries fix the height at 5 × 20dp here, for example 100dp for
                // seven accounts; five or fewer wrap their content.
                if (null != mHistoryDisplayLists && mHistoryDisplayLists.size() > 5) {
                    mPopupWindow.setHeight((int)(5 * ScreenTools.convertDp2Px(this,20))); // 设置弹框的高
                } else {
                    mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The content view is the ListView built below, so this adapter is the
                // HSLoginAdapter reading mHistoryDisplayLists.
                BaseAdapter listViewAdapter = (BaseAdapter)((ListView)mPopupWindow.getContentView()).getAdapter();
                listViewAdapter.notifyDataSetChanged();
            }
            catch (Exception e){
            }

            if(!mPopupWindow.isShowing())
                PopupWindowCompat.showAsDropDown(mPopupWindow,mLayout,0,0, Gravity.TOP | Gravity.START);
        }
        else {
            ListView listView = new ListView(this);
            listView.setAdapter(new HSLoginAdapter());
            listView.setDividerHeight(0);
            mPopupWindow = new PopupWindow(listView);
            mPopupWindow.setWidth(mLayout.getWidth());
            // On first creation the cap is 5 × 25dp, for example 125dp for six accounts.
            if (null != mHistoryDisplayLists && mHistoryDisplayLists.size() > 5) {
                mPopupWindow.setHeight((int)(5 * ScreenTools.convertDp2Px(this, 25))); // 设置弹框的高
            } else {
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(false);
            PopupWindowCompat.showAsDropDown(mPopupWindow,mLayout,0,0,Gravity.TOP | Gravity.START);
            // The entry is read before setText, because setting the account fires the watcher, and
            // checkAccount then rebuilds mHistoryDisplayLists. A saved password fills the field;
            // otherwise the field is emptied and remembering is turned off for the next login.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (mHistoryDisplayLists != null && mHistoryDisplayLists.size() > 0) {
                        AccountDBTable.MyUserInfo userInfo;
                        try {
                            userInfo = mHistoryDisplayLists.get(position);
                            mAccountET.setText(userInfo.getAccount());

                            if (userInfo.isPasswordEnable()) {
                                mPasswordET.setText(userInfo.getPassword());
                                isRememberPassword = true;
                            } else {
                                mPasswordET.setText("");
                                isRememberPassword = false;
                            }
                        }
                        catch (Exception e){
                            return;
                        }
                        // After both setText calls the watchers have reset passwordSource to true
                        // and may have reopened the drop-down. So the popup is closed, and
                        // passwordSource is set false only now. Setting pwVisibility true makes
                        // passwordShowAction mask the text, and the show button is hidden.
                        mAccountET.setSelection(mAccountET.getText().length());
                        mPasswordET.setSelection(mPasswordET.getText().length());
                        mPopupWindow.dismiss();
                        acVisibility = false;
                        passwordSource = false;
                        pwVisibility = true;
                        passwordShowAction();
                        mPasswordShowBtn.setVisibility(View.GONE);

                    }

                }
            });
        }

    }


    @Override
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("EventResult == " + eventResult);
        String url = eventResult.getRequestUrl();
        switch (OwnServerHttpUtils.pathOf(url)) {
            case "/standard/account/login":
                if (eventResult.getResponseCode() == EventResult.RESULT_ERROR) {
                    dismissProgressDialog();
                    ToastUtils.toast(this, eventResult.getObject() == null ? getString(R.string.network_error) : (String) eventResult.getObject());
                    return;
                }
                Log.e(TAG, "onEventMainThread: auth code received");
                aliAuthCode=(String)eventResult.getObject();




                // The login reply is expected to have filled LoginHandler's user info; without it
                // the login stops with a failure toast.
                AccountDBTable.MyUserInfo myUserInfo=LoginHandler.getInstance().getMyUserInfo();
                if(null==myUserInfo){
                    dismissProgressDialog();
                    Toast.makeText(this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // No country on the account yet: pick one before logging in
                if(TextUtils.isEmpty(myUserInfo.getCountryISOCode())){
                    // The progress dialog stays up through the country choice;
                    // toChooseCountryLogin dismisses it once its calls finish.
                    toChooseCountryLogin();
                    return;
                }

                LogUtils.d("stander/ authCodeLogin");
                // Exchanges the code for an SDK session. On success the country is checked again:
                // if it is still empty, toChooseCountry only sets the country, because the session
                // already exists; otherwise the login is marked, recorded and MainActivity opens.
                LoginBusiness.authCodeLogin(aliAuthCode, new ILoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        LogUtils.d("stander/ authCodeLogin onLoginSuccess");
                        if (null != LoginHandler.getInstance().getMyUserInfo()) {

                            if(TextUtils.isEmpty(LoginHandler.getInstance().getMyUserInfo().getCountryISOCode())){
                                toChooseCountry();
                            }
                            else{
                                dismissProgressDialog();
                                LoginHandler.getInstance().setLogin(true);
                                LoginHandler.getInstance().insertLoginRecord();
                                MainActivity.start(Login2Activity.this);
                                finish();

                                OperateLogBean operate = new OperateLogBean();
                                operate.setType(0);
                                operate.setTime(System.currentTimeMillis());
                                // The operation record holds the localized login label followed by
                                // the trimmed account text.
                                operate.setContent(getResources().getString(R.string.operate_log_login) + mAccountET.getText().toString().trim());
                                OperateDBTable.insert(operate);
                            }
                        }
                    }

                    @Override
                    public void onLoginFailed(int i, final String s) {
                        dismissProgressDialog();
                        LogUtils.d("stander/ authCodeLogin onLoginFailed onError = " + s);
                        LogUtils.d("stander/ failed  222  ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login2Activity.this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                            }
                        });

                        OperateLogBean operate = new OperateLogBean();
                        operate.setType(0);
                        operate.setTime(System.currentTimeMillis());
                        operate.setContent(getResources().getString(R.string.login_failed_tips) + mAccountET.getText().toString().trim());
                        OperateDBTable.insert(operate);
                    }
                });

                break;
        }
    }

    /**
     * Used after a successful authCodeLogin. The picked country is applied to IoTSmart and then
     * saved on the server. A server success marks LoginHandler logged in, stores the country and
     * opens MainActivity; a server failure shows a generic toast.
     */
    private void toChooseCountry() {
        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {
            @Override
            public void onCountrySelect(final IoTSmart.Country country) {
                IoTSmart.setCountry(country, new IoTSmart.ICountrySetCallBack() {
                    @Override
                    public void onCountrySet(boolean isSuccess) {
                        OwnRequestControl.getInstance().setUserCountry(country.domainAbbreviation, new NetCall() {
                            @Override
                            public String success(String object) {
                                dismissProgressDialog();
                                LoginHandler.getInstance().setLogin(true);
                                LoginHandler.getInstance().setCountry(country.domainAbbreviation);
                                LoginHandler.getInstance().insertLoginRecord();
                                MainActivity.start(Login2Activity.this);
                                finish();
                                return object;
                            }

                            @Override
                            public void failed(String error) {
                                dismissProgressDialog();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("consumer/ failed  111  ");
                                        Toast.makeText(Login2Activity.this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
                // CountryListActivity is closed as soon as a country is picked, before the
                // asynchronous country calls finish.
                HSApplication.getInstance().destoryActivity(CountryListActivity.class);
            }
        });
        ChooseCountryActivity.startLogin(this, REQUEST_CHOOSE_COUNTRY);
    }

    /**
     * Used before any session exists. It picks a country, applies it, saves it on the server, and
     * only then runs authCodeLogin with the stored aliAuthCode. A failure in either the server
     * call or the login dismisses the dialog and shows the generic failure toast.
     */
    private void toChooseCountryLogin() {
        GlobalConfig.getInstance().setCountrySelectCallBack(new IoTSmart.ICountrySelectCallBack() {
            @Override
            public void onCountrySelect(final IoTSmart.Country country) {
                IoTSmart.setCountry(country, new IoTSmart.ICountrySetCallBack() {
                    @Override
                    public void onCountrySet(boolean isSuccess) {
                        OwnRequestControl.getInstance().setUserCountry(country.domainAbbreviation, new NetCall() {
                            @Override
                            public String success(String object) {

                                LoginBusiness.authCodeLogin(aliAuthCode, new ILoginCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        LogUtils.d("consumer/ authCodeLogin onLoginSuccess");
                                        dismissProgressDialog();
                                        LoginHandler.getInstance().setLogin(true);
                                        LoginHandler.getInstance().setCountry(country.domainAbbreviation);
                                        LoginHandler.getInstance().insertLoginRecord();
                                        MainActivity.start(Login2Activity.this);
                                        finish();

                                        OperateLogBean operate = new OperateLogBean();
                                        operate.setType(0);
                                        operate.setTime(System.currentTimeMillis());
                                        operate.setContent(getResources().getString(R.string.operate_log_login) + mAccountET.getText().toString().trim());
                                        OperateDBTable.insert(operate);
                                    }

                                    @Override
                                    public void onLoginFailed(int i, final String s) {
                                        dismissProgressDialog();
                                        LogUtils.d("consumer/ authCodeLogin onLoginFailed onError = " + s);
                                        LogUtils.d("consumer/ failed  222  ");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Login2Activity.this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        OperateLogBean operate = new OperateLogBean();
                                        operate.setType(0);
                                        operate.setTime(System.currentTimeMillis());
                                        operate.setContent(getResources().getString(R.string.login_failed_tips) + mAccountET.getText().toString().trim());
                                        OperateDBTable.insert(operate);
                                    }
                                });
                                return object;
                            }

                            @Override
                            public void failed(String error) {
                                dismissProgressDialog();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("consumer/ failed  111  ");
                                        Toast.makeText(Login2Activity.this, R.string.account_login_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
                HSApplication.getInstance().destoryActivity(CountryListActivity.class);
            }
        });
        ChooseCountryActivity.startLogin(this, REQUEST_CHOOSE_COUNTRY);
    }

    @Override
    protected void onDestroy() {
        GlobalConfig.getInstance().setCountrySelectCallBack(null);
        WXEntryActivity.setWeChatLoginCallback(null);
        GoogleSignInActivity.setWeChatLoginCallback(null);
        GlobalConfig.getInstance().setCountrySelectCallBack(null);
        try {
            if (null != mPopupWindow && mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
        }
        catch (Exception e){
        }
        super.onDestroy();
    }

    /**
     * Adapter over mHistoryDisplayLists; each position is a list index and also serves as the item
     * id.
     */
    private class HSLoginAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mHistoryDisplayLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryDisplayLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and recycled through the ViewHolder tag. The delete listener
            // is set again on every bind, so it always uses the row's current position.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(parent.getContext(), R.layout.activity_item_popup, null);
                viewHolder.mTextView = (TextView) view.findViewById(R.id.tv_center);
                viewHolder.mImageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                view.setTag(viewHolder);
            }
            viewHolder  = (ViewHolder) view.getTag();
            viewHolder.mTextView.setText((mHistoryDisplayLists.get(position)).getAccount());
            viewHolder.mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up in the display list, removed from the full history by
                    // that same object, then removed from the display list. Only these in-memory
                    // lists change. When the display list becomes empty, the drop-down closes.
                    mHistorySpLists.remove(mHistoryDisplayLists.get(position));
                    mHistoryDisplayLists.remove(mHistoryDisplayLists.get(position));
                    mTempLists = mHistoryDisplayLists;
                    notifyDataSetChanged();
                    if (mHistoryDisplayLists.size() == 0){
                        mPopupWindow.dismiss();
                        acVisibility = false;
                    }
                }
            });
            return view;
        }
    }

    /**
     * Cached row views, stored as each row's tag.
     */
    class ViewHolder {
        TextView mTextView;
        ImageButton mImageButton;
    }


}
