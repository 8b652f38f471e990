/*
 * Hosts keyed fragments in an activity: a subclass enables this through hasFragment, registers
 * key-to-class pairs in its addFragment hook during onCreate, and supplies a container id per key.
 * showFragment switches the visible fragment, reusing one found by tag or creating one from the
 * registered class, and records the current key. Add mode keeps fragments attached and hides or
 * shows them; replace mode swaps the container's content. Permission results go to every attached
 * fragment.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBaseActivity extends BaseActivity {

    public final static int ADD_MODE = 0;
    public final static int REPLACE_MODE = 1;

    private FragmentManager fragManager;
    /**
     * Registered classes by key; each key is also used as the fragment manager tag.
     */
    private Map<String, Class<? extends BaseFragment>> fragments = new HashMap<>();
    private String contentFragmentKEY;  //当前显示的
    //fragment切换方式，add方式不会重复创建fragment, replace 每次切换都要创建fragment
    private int fragmentSwitchMode = REPLACE_MODE;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs, and addFragment(String, Class) stores entries, only when the subclass
        // returns true here.
        if (hasFragment()) {
            fragManager = getSupportFragmentManager();
            addFragment();
        }
    }

    /**
     * 添加Fragment
     */
    public void addFragment() {
    }

    /**
     * 子类提供fragment的id
     */
    public int getFragmentLayoutID(String key) {
        return 0;
    }

    /**
     * 子类重写该方法，确定是否使用fragment
     */
    public boolean hasFragment() {
        return false;
    }

    /**
     * 设置fragment切换方式
     */
    public void setFragmentSwitchMode(int mode) {
        this.fragmentSwitchMode = mode;
    }

    /**
     * 加载fragment
     */
    public void showFragment(String key) {
        showFragment(key, null);
    }

    /**
     * 加载fragment，非主线程调用时切换到主线程执行
     */
    public void showFragment(final String key, final Bundle args) {
        // Off the main thread the switch is posted to the main looper, so it happens later and the
        // caller cannot rely on it having finished.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showFragmentIml(key, args);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showFragmentIml(key, args);
                }
            });
        }
    }

    private void showFragmentIml(String key, Bundle args) {
        if (!hasFragment()) {
            return;
        }
        //判断切换的fragment 是否跟当前一致
        if (TextUtils.isEmpty(key) || fragments == null || fragments.size() == 0
                || key.equals(contentFragmentKEY)) {
            return;
        }
        if (fragManager == null) {
            fragManager = getSupportFragmentManager();
        }
        BaseFragment oldFragment = null;
        if (!TextUtils.isEmpty(contentFragmentKEY)) {
            oldFragment = (BaseFragment) fragManager.findFragmentByTag(contentFragmentKEY);
        }
        // A fragment already tagged with the key is reused with its state, and args are not
        // applied to it.
        BaseFragment newFragment = (BaseFragment) fragManager.findFragmentByTag(key);
        if (newFragment == null) {
            Class<? extends BaseFragment> clz = fragments.get(key);
            if (clz == null) {
                return;
            }
            try {
                // Needs a public no-argument constructor; if reflection fails the error is only
                // printed and the check below returns without switching.
                newFragment = clz.newInstance();
                if (args != null && newFragment != null) {
                    newFragment.setArguments(args);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (newFragment == null) {
            return;
        }
        FragmentTransaction ft = fragManager.beginTransaction();
        // The literal 0 is ADD_MODE; any other value takes the replace path.
        if (fragmentSwitchMode == 0) {
            if (!newFragment.isAdded()) {
                int flID = getFragmentLayoutID(key);
                if (flID <= 0) {
                    throw new IllegalArgumentException("you must override the function 'getFragmentLayoutID'.");
                }
                // The old fragment is hidden only when it shares the new one's container;
                // contentFragmentKEY still holds the old key here, which is why it is reassigned
                // afterwards.
                if (oldFragment != null && getFragmentLayoutID(key) == getFragmentLayoutID(contentFragmentKEY)) {
                    ft.hide(oldFragment);
                }
                ft.add(flID, newFragment, key);
                contentFragmentKEY = key;
                // Committing now makes the fragment findable by tag at once, so a quick repeat
                // call reuses it instead of adding a second copy.
                ft.commitNowAllowingStateLoss();
            } else {
                if (oldFragment != null && getFragmentLayoutID(key) == getFragmentLayoutID(contentFragmentKEY)) {
                    ft.hide(oldFragment);
                }
                ft.show(newFragment);
                contentFragmentKEY = key;
                // Allowing state loss keeps a switch made after onSaveInstanceState from throwing.
                ft.commitAllowingStateLoss();
            }
        } else {
            int flID = getFragmentLayoutID(key);
            if (flID <= 0) {
                throw new IllegalArgumentException("you must override the function 'getFragmentLayoutID'.");
            }
            if (oldFragment != null) {
                ft.hide(oldFragment);
            }
            contentFragmentKEY = key;
            // replace removes what the container held, so in this mode returning to an earlier key
            // creates a new instance.
            ft.replace(flID, newFragment, key).commitNowAllowingStateLoss();
        }
    }

    /**
     * 获取加载的fragment
     */
    @SuppressWarnings("unused")
    public final Fragment getContentFragment() {
        if (fragManager == null) {
            fragManager = getSupportFragmentManager();
        }

        return fragManager.findFragmentByTag(contentFragmentKEY);
    }

    public final String getContentFragmentKEY() {
        return contentFragmentKEY;
    }

    /**
     * 添加fragment
     */
    public final void addFragment(String fragKey, Class<? extends BaseFragment> clz) {
        if (!hasFragment()) {
            return;
        }
        if (!TextUtils.isEmpty(fragKey) && clz != null) {
            // A repeated key replaces the earlier class.
            fragments.put(fragKey, clz);
        }
    }

    public FragmentManager getFragManager() {
        return fragManager;
    }

    public Map<String, Class<? extends BaseFragment>> getFragments() {
        // Returns the live map, so callers can change the registry directly.
        return fragments;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Only fragments held directly by this activity's manager receive the result; null entries
        // are skipped.
        List<Fragment> fragments = supportFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
