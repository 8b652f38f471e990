/*
 * Builds on the framework Fragment to inflate its layout once and to work out when the fragment is
 * really on screen. onResume, onPause, setUserVisibleHint and onHiddenChanged all feed
 * onVisibleToUser, which drops repeated states and which subclasses override. setUserVisibleHint
 * and onHiddenChanged also pass the new state down to child BaseFragments that were last visible.
 * checkThePermisson calls the doAction hook once a permission is held or granted. When it is
 * refused, the user gets a toast and either a new request or a popup that leads to the app
 * settings. Progress dialogs go to a hosting BaseActivity, and the status-bar helpers pad a view
 * below the system bar.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.pop.AppSettingPopup;
import com.aliyun.iot.ilop.herospeed.utils.JumpPermissionUtils;
import com.aliyun.iot.ilop.herospeed.utils.MyPermissionUtils;
import com.rdsmart.bitpark.R;

import java.util.List;

public abstract class BaseFragment extends Fragment implements BaseInterface {
    public boolean isShowing = false;
    protected Activity mActivity;
    public static final int CAMERA_HOME = 1;
    public static final int LOCATION_HOME = 2;
    /**
     * Set true in onCreateView and cleared by the first state change that onVisibleToUser accepts,
     * so onResume can trust getUserVisibleHint only the first time.
     */
    private boolean isFirstCreate;
    protected Context mContext;
    private AppSettingPopup mSetPopup;
    /**
     * The state last delivered through onVisibleToUser, compared against each new call so that the
     * same state is never delivered twice in a row.
     */
    private boolean isVisibleToUser;
    /**
     * The visibility last set by a hint, by show/hide, or by a true delivery; onResume, onPause,
     * children and the parent lookup all read it.
     */
    private boolean isLastVisibleToUser;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = getActivity();
        isFirstCreate = true;
        // A View can have only one parent, so a reused view is detached from its old container
        // before it is returned; adding it again would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflation and initView run only when rootView is null, so they run once per fragment
            // instance even if the view is created again.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the hint decides, and it defaults to true. On later resumes the
        // fragment shows only if it and its BaseFragment parent were last visible. For example, a
        // tab that was selected before the app went to the background becomes visible again on
        // return.
        if ((isFirstCreate && getUserVisibleHint()) || (isLastVisibleToUser && getParentFragmentLastVisibleToUser())) {
            onVisibleToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment that was last visible reports false; the unchanged isLastVisibleToUser
        // lets the next onResume restore it.
        if (isLastVisibleToUser) {
            onVisibleToUser(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is stored before notifying so that later onResume calls and children can
        // consult it.
        this.isLastVisibleToUser = isVisibleToUser;
        onVisibleToUser(isLastVisibleToUser);
        setChildVisibleToUser(isLastVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isLastVisibleToUser = !hidden;
        onVisibleToUser(isLastVisibleToUser);
        setChildVisibleToUser(isLastVisibleToUser);
    }

    public void showProgressDialog() {
        if (getActivity() != null  && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() != null  && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Returns true when there is no BaseFragment parent, so a top-level fragment is never held
     * hidden by this check.
     */
    private boolean getParentFragmentLastVisibleToUser() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof BaseFragment) {
            return ((BaseFragment) parentFragment).isLastVisibleToUser;
        }
        return true;
    }

    private void setChildVisibleToUser(boolean isVisibleToUser) {
        List<Fragment> fragmentList;
        try {
            // If the child manager cannot be obtained, the fragments of this fragment's own
            // manager (its siblings) are walked instead, when that manager exists.
            fragmentList = getChildFragmentManager().getFragments();
        } catch (Exception e) {
            e.printStackTrace();
            if (getFragmentManager() == null) {
                return;
            }
            fragmentList = getFragmentManager().getFragments();
        }
        // An empty list skips the loop. Only fragments whose last state was visible are notified,
        // so a child on an unselected page stays hidden when its parent appears.
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment childFragment = (BaseFragment) fragment;
                    if (childFragment.isLastVisibleToUser) {
                        childFragment.onVisibleToUser(isVisibleToUser);
                    }
                }
            }
        }
    }

    /**
     * 回调：Fragment可见性改变
     */
    public void onVisibleToUser(boolean isVisibleToUser) {
        // Example: setUserVisibleHint(true) delivers true, and a later onResume(true) returns
        // here, leaving the state unchanged.
        if (this.isVisibleToUser == isVisibleToUser) {
            return;
        }
        this.isVisibleToUser = isVisibleToUser;
        isFirstCreate = false;
        if (isVisibleToUser) {
            // A true delivery from onResume or a parent also records isLastVisibleToUser, so the
            // next pause/resume cycle hides and restores this fragment.
            isLastVisibleToUser = true;
        }

        // Subclasses that override this method keep these fields and the duplicate filter up to
        // date only if they call super.
        isShowing = isVisibleToUser;
    }

    /**
     * Empty hook that subclasses override; it receives the request code once the matching
     * permissions are held or newly granted.
     */
    public void doAction(int requestCode) {

    }

     /**
      * 检查权限，已经有了权限则执行对应动作，未授权则进行提示和申请
      */
    public void checkThePermisson(final Context context, final String[] permisson,
                                  final int code, final String permissionTip) {
        MyPermissionUtils.checkMorePermissions(context, permisson, new MyPermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                doAction(code);
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                // Refused before but still askable: the same code is requested again, and the
                // answer comes back through onRequestPermissionsResult.
                ToastUtils.toast(context, getString(R.string.need_permission));
                MyPermissionUtils.requestMorePermissions(context, permisson, code);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                ToastUtils.toast(context, getString(R.string.need_permission));
                // Refused with "don't ask again": no request can be shown, so the popup offers the
                // settings screen with the caller's tip text.
                showToAppSettingPop(context, permissionTip);
            }
        });
        // This runs whichever branch the check took, caching every non-empty permission name under
        // a key equal to itself; a null array is skipped.
        if (permisson != null) {
            for (String s : permisson) {
                if (!TextUtils.isEmpty(s)) {
                    SharePreferenceManager.getInstance().setStringCache(s, s);
                }
            }
        }
    }

    private void showToAppSettingPop(final Context mContext, String permissionTip){
        // The popup is kept in a field so that both click listeners can dismiss it.
        mSetPopup = (AppSettingPopup) new AppSettingPopup(mContext).createPopup();
        mSetPopup.sureTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpPermissionUtils.GoToSetting(getActivity());
                mSetPopup.dismiss();

            }
        });
        mSetPopup.cancelTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetPopup.dismiss();
            }
        });

        mSetPopup.setPermissText(permissionTip);

        // Shown after 100 ms on the calling thread's Looper, centred over the activity's content
        // view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSetPopup.showAtLocation(getActivity().findViewById(android.R.id.content)
                        , Gravity.CENTER, 0, 0);
            }
        },100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CAMERA_HOME and LOCATION_HOME lead to doAction; other codes and refused results do
        // nothing.
        switch (requestCode) {
            case CAMERA_HOME:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(CAMERA_HOME);
                }
                break;
            case LOCATION_HOME:
                if (MyPermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    doAction(LOCATION_HOME);
                }
                break;

        }
    }

    public void addStateBarHeight(View view) {
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int statusBarHeight = getStatusBarHeight(mContext);
        // Example: a 48 px bar under a 24 px status bar becomes 72 px tall with 24 px top padding,
        // keeping 48 px for content.
        marginLayoutParams.height += statusBarHeight;
        view.setLayoutParams(marginLayoutParams);
        view.setPadding(0, getStatusBarHeight(mContext), 0, 0);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name and keeps 0 when the identifier is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
