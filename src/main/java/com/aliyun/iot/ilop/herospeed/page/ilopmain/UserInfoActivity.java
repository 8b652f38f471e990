/*
 * Shows the logged-in account's nickname, email and avatar, and lets the user rename the account,
 * log out or unregister it. Profile values are read from LoginBusiness's cached UserInfo when the
 * screen is created, and a successful rename writes the new nickname back into that cache and into
 * the label. Logout goes through a bottom menu dialog that is built once and reused. Unregistering
 * asks for confirmation in a TipPop, calls the account unregister API and then logs out. Both
 * paths end by calling HSApplication.ctx.finishAll2 once the logout succeeds.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.dialog.ASlideDialog;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.pop.InputInfoPop;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.utils.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
    private TitleView titleView;
    private CircleImageView userHead;
    private TextView nickName;
    private TextView emailAddress;
    private TextView cancleAccount;
    private Button logout;
    private RelativeLayout nickNameRel;

    /**
     * Created on the first menu request and kept for later ones. Both hide and dismiss act on this
     * one instance.
     */
    ASlideDialog menuDialog;
    protected Activity mActivity;

    private InputInfoPop inputInfoPop;

    private static String TAG = "UserInfoActivity";

    private TipPop mTipPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        // Must come after initView, because setUserInfo writes into the views that initView looks
        // up.
        setUserInfo();
    }

    private void initView() {
        titleView = findViewById(R.id.userInfoTitle);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightImgVisibility(View.GONE);
        nickName = findViewById(R.id.nickname_txt);
        emailAddress = findViewById(R.id.email_txt);
        userHead = findViewById(R.id.userHead);
        logout = findViewById(R.id.logout);
        nickNameRel = findViewById(R.id.nicknameRel);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogout();
            }
        });
        nickNameRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputPop();
            }
        });
        cancleAccount = findViewById(R.id.cancleAccount);
        cancleAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipPop();
            }
        });
    }

    /**
     * 修改昵称的弹窗
     */
    private void showInputPop() {
        // A new popup is made on every tap, prefilled with the nickname currently shown.
        inputInfoPop = (InputInfoPop) new InputInfoPop(UserInfoActivity.this).createPopup();
        inputInfoPop.setDefaultEdittext(nickName.getText().toString());
        inputInfoPop.sureTextOnClickListener(view -> {
            inputInfoPop.dismiss();
            showProgressDialog();
            // The edited text is sent as typed, even when empty, and changeUserInfo's callbacks
            // close the progress dialog.
            changeUserInfo(inputInfoPop.getEdtText());
        }).cancelTextOnClickListener(view -> {
            inputInfoPop.dismiss();
        });
        inputInfoPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示账号中心菜单
     */
    private void accountShowMenuDialog() {
        if (menuDialog == null) {
            menuDialog = ASlideDialog.newInstance(this, ASlideDialog.Gravity.Bottom, R.layout.menu_dialog);
            TextView nameTv = menuDialog.findViewById(R.id.menu_name_textview);
            // The email label is filled only when the dialog is first built, so a later change to
            // the stored email does not show here.
            if (LoginBusiness.getUserInfo().userEmail != null) {
                nameTv.setText(LoginBusiness.getUserInfo().userEmail);
            }
            menuDialog.findViewById(R.id.menu_logout_textview).setOnClickListener(view -> {

                // Logout runs asynchronously and the menu is hidden right after the request
                // starts. On failure nothing else happens, and the user stays on this screen.
                LoginBusiness.logout(new ILogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        if (menuDialog != null) {
                            menuDialog.dismiss();
                        }
                        HSApplication.ctx.finishAll2(UserInfoActivity.this);//退出登录
                    }

                    @Override
                    public void onLogoutFailed(int code, String message) {
                    }
                });
                accountHideMenuDialog();
            });

            menuDialog.findViewById(R.id.menu_cancel_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    accountHideMenuDialog();
                }
            });

            menuDialog.setCanceledOnTouchOutside(true);
        }
        menuDialog.show();
    }

    /**
     * 隐藏账号中心菜单
     */
    private void accountHideMenuDialog() {
        if (menuDialog != null) {
            // hide keeps the dialog for reuse by the next accountShowMenuDialog call, unlike the
            // dismiss in the logout callbacks.
            menuDialog.hide();
        }
    }

    /**
     * 修改昵称值
     *
     * @param nickNameStr
     */
    private void changeUserInfo(final String nickNameStr) {
        // displayName is the only profile field sent.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("displayName", nickNameStr);
        Log.d(TAG, "displayName is......" + nickNameStr);

        OpenAccountUIService accountUIService = OpenAccountSDK.getService(
                OpenAccountUIService.class);
        accountUIService.updateProfile(getApplicationContext(), map, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                dismissProgressDialog();
                Log.d(TAG, "changeUserInfo success......");
                // Updating the cached UserInfo keeps later reads through LoginBusiness in step
                // with the server without a new fetch.
                LoginBusiness.getUserInfo().userNick = nickNameStr;
                // The label update is posted to the UI thread rather than assuming the SDK
                // callback runs there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nickName.setText(nickNameStr);
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // Failure only logs, and the label keeps the old nickname.
                dismissProgressDialog();
                Log.d(TAG, "changeUserInfo failure......" + s);
            }
        });
    }

    private void showLogout() {
        accountShowMenuDialog();
    }

    /**
     * 显示登录的用户信息
     */
    private void setUserInfo() {
        // When no user is logged in, every view keeps its layout default.
        if (LoginBusiness.isLogin()) {
            UserInfo userInfo = LoginBusiness.getUserInfo();
            // The label falls back from nickname to phone to empty, and the literal text "null" in
            // any letter case counts as missing. For example, a userNick of "NULL" with a
            // userPhone set shows the phone.
            if (!TextUtils.isEmpty(userInfo.userNick) && !"null".equalsIgnoreCase(userInfo.userNick)) {
                nickName.setText(userInfo.userNick);
            } else if (!TextUtils.isEmpty(userInfo.userPhone) && !"null".equalsIgnoreCase(userInfo.userPhone)) {
                nickName.setText(userInfo.userPhone);
            } else {
                nickName.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.userEmail) && !"null".equalsIgnoreCase(userInfo.userEmail)) {
                emailAddress.setText(userInfo.userEmail);
            } else {
                emailAddress.setText("");
            }

            // Only a null URL skips loading. A URL that fails to load shows head_default through
            // the error option.
            if (userInfo.userAvatarUrl != null) {
                Log.d("userInfo", "userAvatarUrl is " + userInfo.userAvatarUrl);
                Glide.with(this).load(userInfo.userAvatarUrl).apply(new RequestOptions()
                        .placeholder(R.drawable.head_default)
                        .error(R.drawable.head_default)
                ).into(userHead);
            }
        }
    }

    //注销用户
    private void deleteAccount() {

        Map<String, Object> map = new HashMap<>();

        // Unregister takes no parameters and relies on the current session. Failure shows the
        // returned message in a toast, and the user stays logged in.
        IoTServerHttpUtils.getInstance().postMapAsynForFirstData("/account/unregister", "1.0.6", map, new NetCall() {
            @Override
            public String success(String result) {
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The account removal is followed by a local logout, and this success
                        // toast appears before the logout result is known.
                        Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.user_info_delete_success), Toast.LENGTH_SHORT).show();
                        System.out.println("账号注销成功");
                        LoginBusiness.logout(new ILogoutCallback() {
                            @Override
                            public void onLogoutSuccess() {
                                Toast.makeText(UserInfoActivity.this, getString(R.string.account_logout_success), Toast.LENGTH_SHORT).show();
                                if (menuDialog != null) {
                                    menuDialog.dismiss();
                                }
                                HSApplication.ctx.finishAll2(UserInfoActivity.this);//退出App
                            }

                            @Override
                            public void onLogoutFailed(int code, String message) {
                                // If the local logout fails after the account is removed, its
                                // message is appended to the toast and the screen stays open.
                                Toast.makeText(UserInfoActivity.this, getString(R.string.account_logout_failed) + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                return null;
            }

            @Override
            public void failed(String result) {
                UserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's failure text is shown as given.
                        Toast.makeText(UserInfoActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showTipPop() {
        mTipPop = (TipPop) new TipPop(mContext).createPopup();
        // The confirmation text joins the two unregister strings on separate lines. Only the
        // confirm button calls deleteAccount, and cancel just closes the popup.
        mTipPop.setContentText(getString(R.string.unregister) + "\n" + getString(R.string.unregister_tip))
                .sureTextOnClickListener(view -> {
                    mTipPop.dismiss();
                    deleteAccount();
                })
                .cancelTextOnClickListener(view -> {
                            mTipPop.dismiss();
                        }
                );
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
