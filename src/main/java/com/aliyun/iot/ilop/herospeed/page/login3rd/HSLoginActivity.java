/*
 * Runs the account-and-password sign-in screen on top of the OpenAccount SDK login activity, with
 * an OAuth sign-in path and links to the registration, password reset and agreement pages. Text
 * watchers keep mAccount and mPassword in step with the two fields. The login button runs the SDK
 * password task and registers a LoginBusiness callback; on success that callback opens the main
 * screen, reports the name and an MD5 of the password to OwnRequestControl, and records the
 * account. Saved accounts are stored as a JSON list of User in the private "users" preferences
 * under "userInfo". They are loaded at creation and after every save, and they feed a dropdown
 * popup whose rows can fill both fields or be deleted. The OAuth path goes through
 * CountryListActivity and comes back through onActivityResult.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.control.OwnRequestControl;
import com.aliyun.iot.ilop.herospeed.utils.MD5Util;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.page.bean.User;
import com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin.Register2Activity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.WebActivity;
import com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button here and as an SDK LoginCallback whose two methods
 * only log.
 */
public class HSLoginActivity extends LoginActivity implements View.OnClickListener, LoginCallback {

    private ImageView mAccountShowBtn, mAccountClearBtn;
    private ImageView mPasswordShowBtn, mPasswordClearBtn;
    private EditText mAccountET;
    private EditText mPasswordET;
    private FrameLayout mLoginBtn;
    private TitleView loginTitleView;
    /**
     * True while the password shows as plain text; only passwordShowAction toggles it.
     */
    private boolean pwVisibility = false;
    /**
     * Set true when the history dropdown is opened, and false when it is dismissed or the account
     * field is emptied.
     */
    private boolean acVisibility = false;

    /**
     * Trimmed copy of the account field, updated after each edit; an empty value blocks login.
     */
    private String mAccount = "";
    /**
     * Untrimmed copy of the password field, updated on every text change.
     */
    private String mPassword = "";
    private TextView mPasswordForgetTx;
    private TextView mRegisterTx;
    private PopupWindow mPopupWindow;
    private FrameLayout mLayout;
    /**
     * Accounts parsed from preferences; each load replaces this with a new list.
     */
    private List<User> mHistorySpLists = new ArrayList<>();
    /**
     * Rows the dropdown adapter shows; refilled before the popup is opened.
     */
    private List<User> mHistoryDisplayLists = new ArrayList<>();
    /**
     * List written back to preferences; after each load it is the same object as mHistorySpLists.
     */
    private List<User> mTempLists = new ArrayList<>();
    /**
     * Name and password of the latest login attempt; the one object is reused for every attempt
     * and stored in history on success.
     */
    private User user = new User();

    /**
     * True between onResume and onPause, so the login failure toast appears only while this screen
     * is in front.
     */
    private boolean mShowing = false;
    // 谷歌第三方登陆按钮
    private ImageView btn_gmail;

    private TextView mUserAgreementTx, mPrivateAgreementTx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        // History must be loaded before any dropdown can list saved accounts.
        upDataUserInfo();

        // 如果处于登录状态，那么就直接跳转到首页面
        if (LoginBusiness.isLogin()) {
            // An existing session skips the form: the main screen opens and this activity
            // finishes, although views and history were already set up above.
            MainActivity.start(this);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShowing = false;
    }

    private void upDataUserInfo() {
        // When the "userInfo" key is absent, the default is returned and both lists are left
        // unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences("users", Context.MODE_PRIVATE);
        //使用getString方法获得value，注意第2个参数是value的默认值
        String userInfo = sharedPreferences.getString("userInfo", "");
        if (userInfo != "") {
            Gson localGson = new Gson();
            // Gson needs the anonymous TypeToken subclass to keep the List<User> element type at
            // runtime.
            mHistorySpLists = localGson.fromJson(userInfo, new TypeToken<List<User>>() {
            }.getType());
            // Both fields now refer to the same list, so adding through mTempLists also changes
            // mHistorySpLists.
            mTempLists = mHistorySpLists;
        }
    }

    /**
     * Serialises the given list to JSON, overwrites the stored history and reloads it, so the
     * in-memory lists afterwards are a freshly parsed copy, not the list passed in.
     */
    public void saveUserInfo(List<User> mTempList) {

        SharedPreferences sharedPreferences = getSharedPreferences("users", Context.MODE_PRIVATE);
        Gson localGson = new Gson();
        String str = localGson.toJson(mTempList);
        //获得编辑器的对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userInfo", str);
        // commit stores the value before returning, so the reload below reads the new history.
        editor.commit();

        upDataUserInfo();
    }


    /**
     * Binds the views, routes every clickable view to onClick, blocks typed spaces in both fields
     * and styles the title bar.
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


        mLoginBtn.setOnClickListener(this);
        mPasswordForgetTx.setOnClickListener(this);
        mRegisterTx.setOnClickListener(this);
        mAccountClearBtn.setOnClickListener(this);
        mAccountShowBtn.setOnClickListener(this);
        mPasswordShowBtn.setOnClickListener(this);
        mPasswordClearBtn.setOnClickListener(this);
        btn_gmail.setOnClickListener(this);
        mUserAgreementTx.setOnClickListener(this);
        mPrivateAgreementTx.setOnClickListener(this);

        setEditTextInhibitInputSpace(mAccountET);//禁止输入空格
        setEditTextInhibitInputSpace(mPasswordET);//禁止输入空格
        // Without these watchers mAccount and mPassword would stay empty, because loginAction
        // reads only those fields.
        editTextChangedListener(mAccountET, mPasswordET);
        loginTitleView.setTitleleftText(R.string.login_title);
        loginTitleView.setLeftTextColor(getResources().getColor(R.color.login_title));
        loginTitleView.setLeftTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_10));
        loginTitleView.setRightImgVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each case either calls a helper or starts another screen.
        switch (v.getId()) {
            case R.id.login_btn:
                loginAction(v);
                break;
            case R.id.register_tx:
                registerAction();

                break;
            case R.id.reset_password:
                PasswordForgetAction();
                break;
            case R.id.accountShow_btn:
                accountShowAction();
                break;
            case R.id.accountClear_btn:
                accountClearAction();
                break;
            case R.id.passwordShow_btn:
                passwordShowAction();
                break;
            case R.id.passwordClear_btn:
                passwordClearAction();
                break;
            case R.id.btn_gmail:
                // Opens the country list in OAuth mode; its reply returns through onActivityResult
                // under request code 200.
                Intent intent = new Intent(this, CountryListActivity.class);
                intent.putExtra("type", "oauto_google");
                startActivityForResult(intent, 200);
                break;
            case R.id.user_protocol:
                // Both agreement pages use WebActivity, and the int picks the page: 2 is wired to
                // the user agreement text and 1 to the privacy one.
                WebActivity.start(this, 2);
                break;
            case R.id.private_protocol:
                WebActivity.start(this, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps mAccount and mPassword in step with the fields, and shows each clear button only while
     * its field has text.
     */
    private void editTextChangedListener(final EditText mAccountET, final EditText mPasswordET) {
        mAccountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means an account made only of pasted spaces counts as empty and blocks
                // login.
                mAccount = mAccountET.getText().toString().trim();
                if (mAccount.length() > 0) {
                    mAccountClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mAccountClearBtn.setVisibility(View.GONE);
                    // Emptying the field clears the flag but does not dismiss a popup that is
                    // already open.
                    acVisibility = false;
                }

            }
        });
        mPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPasswordET.getText().length() > 0) {
                    mPasswordClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mPasswordClearBtn.setVisibility(View.GONE);
                }
                // The password is kept untrimmed, so any pasted spaces are sent as entered.
                mPassword = mPasswordET.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Refills the dropdown with saved accounts whose name starts with sub and opens the popup when
     * one matches; with history [ab, ac, b] and sub "a", the rows are ab and ac.
     */
    private void checkAccount(String sub) {
        mHistoryDisplayLists.clear();
        if (mHistorySpLists != null && mHistorySpLists.size() > 0) {
            for (int i = 0; i < mHistorySpLists.size(); i++) { //遍历历史账号
                //使用String类中startWith(String value)方法
                if (mHistorySpLists.get(i).getName().startsWith(sub)) {
                    mHistoryDisplayLists.add(mHistorySpLists.get(i));
                    showPopupWindow();
                    acVisibility = true;
                } else {
                    acVisibility = false;
                }
            }
        } else {
            acVisibility = false;
        }
    }

    /**
     * 登录事件
     */
    private void loginAction(View view) {
        // Both checks use the values the watchers captured; a toast names the empty field and
        // nothing is sent.
        if (TextUtils.isEmpty(mAccount)) {
            Toast.makeText(this, getString(R.string.login_email_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, getString(R.string.login_password_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // Password login passes no country code, phone or authorization code, and these nulls
        // reach the task unchanged.
        String countryCode = null;
        String phone = null;
        String AuthorizationCode = null;
        login(view, countryCode, phone, AuthorizationCode);

        // user now holds this attempt's name and password, which the success and failure handlers
        // read.
        user.setName(mAccount);
        user.setPwd(mPassword);

        // Registers the LoginBusiness callback that completes navigation and history saving for
        // this attempt.
        loginResult();


    }

    /*
     *  封装自定义的谷歌登陆
     * */
    private void doGoogleLoginAction() {
        // Starts the same country-list OAuth request as the btn_gmail case in onClick.
        Intent intent = new Intent(this, CountryListActivity.class);

        intent.putExtra("type", "oauto_google");
        startActivityForResult(intent, 200);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 answered with result code 202 starts the OAuth sign-in, and request 9001
        // results go to the OauthService so the SDK can finish its own authorization. Any other
        // result is left to the superclass.
        if (requestCode == 200 && resultCode == 202) {
            googleLoginAuth();
        } else if (requestCode == 9001) {
            OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
            // The service lookup can return null; the result is then dropped.
            if (oauthService != null) {
                oauthService.authorizeCallback(requestCode, resultCode, data);
            }
        }
    }

    private void googleLoginAuth() {
        // Asks the OauthService to authorize with the value 32 and this activity as host. Success
        // opens the main screen without finishing this one, and failure shows the SDK code and
        // message.
        OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
        // If getService returned null or the SDK throws, the catch shows the generic failure
        // toast.
        try {
            oauthService.oauth(this, 32, new LoginCallback() {
                @Override
                public void onSuccess(OpenAccountSession session) {
                    Log.e("google auth", "success: " + session.getAuthorizationCode());
                    MainActivity.start(HSLoginActivity.this);
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.e("google auth", "onFailure: " + message);
                    Toast.makeText(HSLoginActivity.this, "oauth code = " + code + " message = " + message, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Log.e("google auth", "onFailure: " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(HSLoginActivity.this, getString(R.string.login_failed_tips), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPwdLoginFail(int code, String msg) {
        Log.d("onPwdLoginFail", "login failure is " + msg);
        // The superclass handles the failure first, and then the account field is refilled with
        // the attempted name so it stays in place.
        super.onPwdLoginFail(code, msg);
        if (user != null) {
            mAccountET.setText(user.getName());
        }

    }

    @Override
    public void onSuccess(OpenAccountSession session) {
        // SDK LoginCallback results are only logged; navigation after password login comes from
        // loginResult.
        Log.d("Login", "login onSuccess ");
    }


    @Override
    public void onFailure(int i, String s) {
        Log.d("Login", "login failure is " + s);
    }


    @Override
    public void login(final View v, final String countryCode, final String phone, final String AuthorizationCode) {
        // Builds the task from the watched fields and runs it; when createLoginTask returns null,
        // nothing runs.
        LoginActivity.LoginTask task = createLoginTask(countryCode, phone, AuthorizationCode);
        if (null != task) {
            task.execute();
        }
    }

    @Override
    protected LoginActivity.LoginTask createLoginTask(final String countryCode, final String phone, final String AuthorizationCode) {
        // An empty account yields no task; with a non-null password, the task carries the current
        // account, the password and the given codes.
        if (mAccount == null || mAccount.length() <= 0) {
            return null;
        }
        if (mPassword != null && mAccount.length() > 0) {
            return new LoginActivity.LoginTask(HSLoginActivity.this, mAccount, mPassword, countryCode, phone, AuthorizationCode);
        }
        return null;

    }


    private void loginResult() {
        // On success the main screen opens, the account is reported to OwnRequestControl, and the
        // saved history is updated.
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                MainActivity.start(HSLoginActivity.this);
                // Only the MD5 form of the password goes to OwnRequestControl; user.getPwd()
                // itself is the raw text captured at login.
                OwnRequestControl.getInstance().requestLogin(user.getName(), MD5Util.getMD5Encoding(user.getPwd()));

                // A new account is appended and saved. Otherwise each stored entry with the same
                // name gets the new password and is saved once per match; logging in again as ab
                // with a new password rewrites ab's stored password.
                if (!mTempLists.contains(user)) {
                    mTempLists.add(user);
                    saveUserInfo(mTempLists);
                } else {
                    for (int i = 0; i < mTempLists.size(); i++) {
                        if (mTempLists.get(i).getName().equals((user.getName()))) {
                            mTempLists.get(i).setPwd(user.getPwd());
                            saveUserInfo(mTempLists);
                        }
                    }
                }

                // Zero animations make the switch to the main screen immediate.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onLoginFailed(int i, String s) {
                Log.d("onPwdLoginFail", "login onLoginFailed is " + s);
                // The toast is skipped while the screen is not in front.
                if (mShowing) {
                    Toast.makeText(HSLoginActivity.this, getString(R.string.login_failed_tips), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void registerAction() {
        // Registration opens with the country currently held in GlobalConfig.
        Register2Activity.start(HSLoginActivity.this, GlobalConfig.getInstance().getCountry());
    }

    /**
     * Forwards registration success and failure to the superclass login callback when one is set;
     * success also closes this screen through finishWithoutCallback.
     */
    private EmailRegisterCallback getEmailRegisterCallback() {
        return new EmailRegisterCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                LoginCallback authCallback = HSLoginActivity.this.getLoginCallback();
                if (authCallback != null) {
                    authCallback.onSuccess(openAccountSession);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int value, String msg) {
                LoginCallback authCallback = HSLoginActivity.this.getLoginCallback();
                if (authCallback != null) {
                    authCallback.onFailure(value, msg);
                }
            }

            @Override
            public void onEmailSent(String msg) {
                // Uses the application context, so the toast does not depend on this activity's
                // window.
                Toast.makeText(getApplicationContext(), getString(R.string.email_send_tip), Toast.LENGTH_LONG).show();
            }
        };
    }


    private void PasswordForgetAction() {
        startActivity(new Intent(HSLoginActivity.this, PasswordForgetActivity.class));
    }

    /**
     * Forwards reset results to the login callback when one is set; unlike the registration
     * callback, it leaves this screen open.
     */
    private EmailResetPasswordCallback getEmailResetPasswordCallback() {
        return new EmailResetPasswordCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                LoginCallback loginCallback = HSLoginActivity.this.getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onSuccess(openAccountSession);
                }
            }

            @Override
            public void onFailure(int value, String msg) {
                LoginCallback loginCallback = HSLoginActivity.this.getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onFailure(value, msg);
                }
            }

            @Override
            public void onEmailSent(String msg) {
                Toast.makeText(getApplicationContext(), getString(R.string.email_send_tip), Toast.LENGTH_LONG).show();
            }
        };

    }


    private void accountShowAction() {
        // The display list is refilled with the full history, ignoring the typed text, so the
        // toggle always lists every saved account.
        mHistoryDisplayLists.clear();
        mHistoryDisplayLists.addAll(mHistorySpLists);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            acVisibility = false;
        } else {
            showPopupWindow();
            acVisibility = true;
        }

    }

    private void accountClearAction() {
        mAccountET.setText("");
    }

    private void passwordShowAction() {
        // Switches between plain and masked text and moves the cursor to the end, so typing
        // continues after the last character.
        if (!pwVisibility) {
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
    }

    private static void setEditTextInhibitInputSpace(EditText editText) {
        // Drops input only when the inserted text is exactly one space: typing "a b" key by key
        // leaves "ab", while pasting "a b" keeps the space.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;

            }
        };
        // setFilters replaces the field's whole filter array, so any filters set earlier are
        // discarded.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Builds a new popup on each call, as wide as mLayout and anchored just below it.
     */
    private void showPopupWindow() {
        ListView contentView = new ListView(this);
        contentView.setAdapter(new HSLoginAdapter());
        contentView.setDividerHeight(0);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(mLayout.getWidth());
        if (null != mHistoryDisplayLists && mHistoryDisplayLists.size() > 0) {
            // Height is 95 px per row, capped at 460: three rows give 285, while five rows give
            // 475, which is cut to 460. With no rows the height is left unset.
            int itemLenth = 95;
            int maxLimit = 460;
            if (mHistoryDisplayLists.size() * itemLenth > maxLimit) {
                mPopupWindow.setHeight(maxLimit);
            } else {
                mPopupWindow.setHeight(mHistoryDisplayLists.size() * itemLenth);
            }

        }
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
        // Outside touches plus focus let a tap elsewhere or the Back key dismiss the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(mLayout);
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row fills both fields with the stored name and password, which the
                // watchers copy into mAccount and mPassword; then the popup closes.
                if (null != mHistoryDisplayLists && mHistoryDisplayLists.size() > 0) {
                    mAccountET.setText(mHistoryDisplayLists.get(position).getName());
                    mPasswordET.setText(mHistoryDisplayLists.get(position).getPwd());
                    mAccountET.setSelection(mAccountET.getText().length());
                    mPasswordET.setSelection(mPasswordET.getText().length());
                    mPopupWindow.dismiss();
                    acVisibility = false;
                }
            }
        });

    }

    /**
     * Shows one row per display-list entry, each with a delete button; it reads the outer list
     * directly, so changes appear after notifyDataSetChanged.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows keep their ViewHolder in the tag, which avoids inflating the layout
            // and looking up views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.activity_item_popup, null);
                viewHolder.mTextView = convertView.findViewById(R.id.tv_center);
                viewHolder.mImageButton = convertView.findViewById(R.id.ib_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTextView.setText(mHistoryDisplayLists.get(position).getName());
            // The listener is rebound on every getView, so the captured position matches the row
            // currently shown.
            viewHolder.mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting stores the display list as the whole history. With the full history
                    // shown, one account is removed; after a filtered view, the stored history
                    // keeps only the remaining filtered rows.
                    mHistoryDisplayLists.remove(mHistoryDisplayLists.get(position));
                    mTempLists = mHistoryDisplayLists;
                    saveUserInfo(mTempLists);
                    notifyDataSetChanged();
                    // Dismissing once the last row is gone avoids leaving an empty popup open.
                    if (mHistoryDisplayLists.size() == 0) {
                        mPopupWindow.dismiss();
                        acVisibility = false;
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Holds one row's views between getView calls.
     */
    class ViewHolder {
        TextView mTextView;
        ImageButton mImageButton;
    }


}
