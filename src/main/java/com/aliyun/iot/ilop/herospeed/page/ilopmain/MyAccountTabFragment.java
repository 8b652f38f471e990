/*
 * Shows the account tab of the main screen: the signed-in user's name, email and avatar, device
 * counts, the current language and the gesture-lock state, plus entries that open other screens.
 * onViewCreated binds the views and wires every click handler through initView, then registers the
 * fragment with DeviceSource so device counts arrive through deviceSizeChanged. onResume refreshes
 * the header from LoginBusiness through setUserInfo and reads the gesture-lock flag from
 * StringCache, and the login and logout callbacks call setUserInfo again. Clearing messages first
 * asks for confirmation before deleteAllMessage posts the request, and onDestroy clears the
 * DeviceSource listener.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.dialog.ASlideDialog;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.media.setting.GestureLockActivity;
import com.aliyun.iot.ilop.herospeed.page.about.AboutActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.device.DeviceSource;
import com.aliyun.iot.ilop.herospeed.page.gallary.LocalImageActivity;
import com.aliyun.iot.ilop.herospeed.page.language.LanguageActivtiy;
import com.aliyun.iot.ilop.herospeed.utils.CircleImageView;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.utils.UserUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the DeviceSource size listener from onViewCreated until onDestroy, showing the total and
 * online device counts it reports.
 */
public class MyAccountTabFragment extends Fragment implements DeviceSource.DeviceSizeChangedListener {
    private static final String TAG = "MyAccountTabFragment";
    private List<HomeBean.DeviceBean> mDevicesList = new ArrayList<>();
    private RelativeLayout aboutRel, noticeRel, userRel, galleryRel, deviceNumRel,
            myLanguage, deviceUpgrade, changeAccountRel,deviceShareRel;
    private CircleImageView image_head_default;
    /**
     * Set from getActivity in initView; the failure callback of the delete request posts its toast
     * through it.
     */
    private MainActivity activity;
    private TextView nickName, emailAddress, currentLanguage, deviceTotle, deviceOnline, gestureLockStatus;
    private LinearLayout liginDefalut;
    private LinearLayout titleLin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; lookups and listeners are done in onViewCreated once the view
        // exists.
        View view = inflater.inflate(R.layout.myaccounttab_fragment_layout, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registered after initView so that deviceTotle and deviceOnline are bound before the
        // first callback can write to them.
        DeviceSource.getInstance().setDeviceSizeChangedListener(this);
    }

    @Override
    public void deviceSizeChanged(final int deviceListSize, final int onlineSize) {
        // Updates are dropped while the fragment is detached; runOnUiThread moves the text changes
        // onto the main thread, running them at once if already there.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Concatenation with "" turns the count into text, so 5 shows as "5".
                    deviceTotle.setText("" + deviceListSize);
                    deviceOnline.setText("" + onlineSize);
                }
            });

        }

    }


    /**
     * Maps the app language code to an entry of language_arrays (0 auto, 1 Chinese, 2 English, ...):
     * 233 is Chinese, 351 English; 795 (auto or another language) shows the saved choice.
     */
    private String getCurrentLanguage() {
        int lang = HSApplication.ctx.getLanguage();
        // Only indexes 1 and 2 are read, so language_arrays must hold at least three entries; any
        // other code skips the array.
        String langStr[] = getResources().getStringArray(R.array.language_arrays);
        if (lang == 233) {
            return langStr[1];
        } else if (lang == 351) {
            return langStr[2];
        } else {
            return UserUtil.getSaveLanguageString(getContext());
        }
    }

    private void initView(View view) {
        // The cast fails with ClassCastException if the fragment is hosted by any activity other
        // than MainActivity.
        activity = (MainActivity) getActivity();
        image_head_default = (CircleImageView) view.findViewById(R.id.image_head_default);
        nickName = (TextView) view.findViewById(R.id.nickname);
        titleLin = (LinearLayout) view.findViewById(R.id.title);
        emailAddress = (TextView) view.findViewById(R.id.account);
        myLanguage = (RelativeLayout) view.findViewById(R.id.languageRel);
        currentLanguage = (TextView) view.findViewById(R.id.currentLanguage);
        deviceUpgrade = (RelativeLayout) view.findViewById(R.id.deviceUpgrade);
        noticeRel = (RelativeLayout) view.findViewById(R.id.noticeRel);
        // The language label is set only here, not in onResume, so it shows the value read when
        // the view was last created.
        currentLanguage.setText(getCurrentLanguage());
        changeAccountRel = (RelativeLayout) view.findViewById(R.id.changeAccountRel);
        liginDefalut = (LinearLayout) view.findViewById(R.id.loginDefault);
        deviceNumRel = (RelativeLayout) view.findViewById(R.id.deviceNumRel);
        galleryRel = (RelativeLayout) view.findViewById(R.id.galleryRel);
        userRel = (RelativeLayout) view.findViewById(R.id.userLin);
        deviceTotle = (TextView) view.findViewById(R.id.deviceTotal);
        deviceOnline = (TextView) view.findViewById(R.id.deviceOnline);
        gestureLockStatus = (TextView) view.findViewById(R.id.ges_status);
        deviceShareRel = (RelativeLayout)view.findViewById(R.id.deviceShareRel);

        view.findViewById(R.id.gesture_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the lock type passed on depends on whether the gesture lock is currently on
                int lockType;
                // The flag is stored as text with "false" as the default, so anything other than
                // exactly "true", including a missing entry, counts as off.
                String unlockStatus =StringCache.getInstance().queryCache("gesture_lock","false");
                if ("true".equals(unlockStatus)) {
                    lockType=912;
                } else {
                    lockType=910;
                }
                // The chosen lock type goes in the "lock_type" extra, with "to_main" set to false.
                Intent i = new Intent(getContext(),GestureLockActivity.class);
                i.putExtra("lock_type",lockType);
                i.putExtra("to_main",false);
                startActivity(i);

            }
        });
        //my account
        titleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user opens the profile screen; otherwise login starts, and on
                // success setUserInfo refreshes the header in place without a restart.
                if (LoginBusiness.isLogin()) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    //login
                    LoginBusiness.login(new ILoginCallback() {

                        @Override
                        public void onLoginSuccess() {
                            setUserInfo();
                        }

                        @Override
                        public void onLoginFailed(int i, String s) {
                            // The failure code and message are ignored; a generic string is shown
                            // instead.
                            Toast.makeText(getActivity(), getString(R.string.account_login_failed), Toast.LENGTH_SHORT).show();
                        }

                    });
                }

            }
        });

        aboutRel = (RelativeLayout) view.findViewById(R.id.aboutRel);
        aboutRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        myLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LanguageActivtiy.class);
                startActivity(intent);
            }
        });

        deviceUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upgrade list by router path rather than by activity class.
                Router.getInstance().toUrl(getActivity(), "page/ota/list");
            }
        });

        noticeRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllMessage();
            }
        });

        changeAccountRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountShowMenuDialog();
            }
        });

        deviceShareRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkipActivityManager.startShareDeviceListActivity(getContext());
            }
        });
        galleryRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LocalImageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setUserInfo() {

        if (LoginBusiness.isLogin()) {
            // userInfo is dereferenced without a check, so a logged-in state must come with user
            // info.
            UserInfo userInfo = LoginBusiness.getUserInfo();
            Log.d(TAG, "userId is " + userInfo.userId);
            userRel.setVisibility(View.VISIBLE);
            deviceNumRel.setVisibility(View.VISIBLE);
            liginDefalut.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userInfo.userNick) && !"null".equalsIgnoreCase(userInfo.userNick))
                nickName.setText(userInfo.userNick);
            else if (!TextUtils.isEmpty(userInfo.userPhone) && !"null".equalsIgnoreCase(userInfo.userPhone)) {
                nickName.setText(userInfo.userPhone);
            } else if (!TextUtils.isEmpty(userInfo.userEmail) && !"null".equalsIgnoreCase(userInfo.userEmail)) {
                nickName.setText(userInfo.userEmail);
            }
            if (!TextUtils.isEmpty(userInfo.userEmail) && !"null".equalsIgnoreCase(userInfo.userEmail)) {
                emailAddress.setText(userInfo.userEmail);
            } else {
                emailAddress.setText("");
            }

            // Without a URL the image keeps whatever it last showed; with one, Glide shows
            // head_default while loading and if loading fails.
            if (userInfo.userAvatarUrl != null) {
                Log.d("userInfo", "userAvatarUrl is " + userInfo.userAvatarUrl);
                Glide.with(getActivity()).load(userInfo.userAvatarUrl)
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.drawable.head_default)
                                        .error(R.drawable.head_default)
                        )
                        .into(image_head_default);
            }
        } else {
            userRel.setVisibility(View.GONE);
            deviceNumRel.setVisibility(View.GONE);
            liginDefalut.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made on other screens, such as the profile or
        // login, show when the user comes back.
        setUserInfo();
        // Returns early when the lock-status label was never bound.
        if (gestureLockStatus == null) {
            return;
        }
        // Uses the same key and default as the gesture-lock click handler, so the label and the
        // lock type passed on agree.
        String gestureLockCache = StringCache.getInstance().queryCache("gesture_lock","false");
        if ("true".equals(gestureLockCache)) {
            gestureLockStatus.setText(R.string.gs_open);
        } else {
            gestureLockStatus.setText(R.string.gs_def_close);
        }
    }

    /**
     * Created lazily once and then reused; the name label is refreshed on each display.
     */
    ASlideDialog menuDialog;

    private void accountShowMenuDialog() {
        // The dialog and its listeners are built only on the first call; later calls reuse them.
        if (null == menuDialog) {
            menuDialog = ASlideDialog.newInstance(getContext(), ASlideDialog.Gravity.Bottom, R.layout.menu_dialog);
            TextView menu_logout_textview = (TextView) menuDialog.findViewById(R.id.menu_logout_textview);
            menu_logout_textview.setText(getResources().getString(R.string.my_setting_changeuser));
            // The dialog hides right away without waiting for the result; the callbacks refresh
            // the header or report the error.
            menuDialog.findViewById(R.id.menu_logout_textview).setOnClickListener(v -> {
                // Logs out through LoginBusiness; on success setUserInfo re-reads the login state
                // so the header follows the switch, and on failure the library's message is shown.
                LoginBusiness.logout(new ILoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        setUserInfo();
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
                accountHideMenuDialog();
            });

            menuDialog.findViewById(R.id.menu_cancel_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountHideMenuDialog();
                }
            });
            // A touch outside the dialog closes it as the cancel entry does.
            menuDialog.setCanceledOnTouchOutside(true);
        }
        // The name label is filled in on every display so it follows account switches.
        if (LoginBusiness.isLogin() && LoginBusiness.getUserInfo().userEmail != null) {
            ((TextView) menuDialog.findViewById(R.id.menu_name_textview)).setText(LoginBusiness.getUserInfo().userEmail);
        }
        menuDialog.show();
    }

    private void accountHideMenuDialog() {
        if (null != menuDialog) {
            menuDialog.hide();
        }
    }

    private void clearAllMessage() {
        // The negative button has no listener and only closes the dialog; only the positive button
        // sends the delete request.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.hs_setting_clear_message);
        builder.setNegativeButton(R.string.ipc_cancle, null);
        builder.setPositiveButton(R.string.hs_setting_sll_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllMessage();
            }
        });
        builder.create().show();
    }

    /**
     * Posts a delete request for message-center records of type MESSAGE. The request is wrapped
     * under "requestDTO" and carries a fixed minId of 30. Failures are reported with a toast and
     * the response is only passed back.
     */
    private void deleteAllMessage() {
        Map<String, Object> request = new HashMap<>();
        request.put("type", "MESSAGE");
        request.put("minId", 30);
        Map<String, Object> param = new HashMap<>();
        param.put("requestDTO", request);


        // Path and API version are passed separately to postMapAsyn along with the wrapped
        // parameter map.
        String apiVer = "1.0.6";
        String api = "/message/center/record/delete";
        IoTServerHttpUtils.getInstance().postMapAsyn(api, apiVer, param, new NetCall() {
            @Override
            public void failed(String error) {
                // Reads the field into a final local, so the lambda posts the toast through the
                // same host that was checked for null; runOnUiThread puts it on the main thread
                // whichever thread delivers the failure.
                final MainActivity host = activity;
                if (host != null) {
                    host.runOnUiThread(() -> Toast.makeText(host, error, Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public String success(String response) {
                // Nothing on screen changes after a successful delete; the response text is just
                // returned to the caller.
                return response;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onViewCreated so DeviceSource stops calling back into
        // this fragment.
        DeviceSource.getInstance().setDeviceSizeChangedListener(null);
    }


}
