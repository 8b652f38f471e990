/*
 * Screen for a numeric code lock whose code and on/off flag live in StringCache. In set mode the
 * code must be entered twice alike before it is stored and the lock turned on; in other modes the
 * entry is compared with the stored code, and close mode also turns the lock off and clears the
 * code. Each press of the confirm button takes the trimmed text, clears the field and dispatches
 * on the mode.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.ilop.herospeed.media.interf.enums.Contacts;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 手势锁（以数字密码作锁）。extra lock_type：910 设置新锁（输入两次一致后保存并开启）；912 验证后关闭锁；
 * 其他值只验证。extra to_main 为 true 时验证通过后进入首页
 */
public class GestureLockActivity extends BaseActivity {
    public static final int LOCK_SET = 910;
    public static final int LOCK_CLOSE = 912;
    private static final int MIN_LENGTH = 4;

    private int mLockType;
    private boolean mToMain;
    private TextView mHintTx;
    private EditText mCodeEt;
    /** 设置时第一次输入的密码，未输入时为 null */
    private String mFirstCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        // A missing lock_type means set mode.
        mLockType = getIntent().getIntExtra("lock_type", LOCK_SET);
        mToMain = getIntent().getBooleanExtra("to_main", false);
        TitleView title = findViewById(R.id.gesture_lock_title);
        title.setTitle(R.string.a_gesture_lock);
        title.setLeftButtonOnClickListener(v -> finish());
        title.setRightImgVisibility(View.GONE);
        mHintTx = findViewById(R.id.gesture_hint_tx);
        mCodeEt = findViewById(R.id.gesture_code_et);
        mHintTx.setText(mLockType == LOCK_SET ? R.string.gesture_set_hint : R.string.gesture_check_hint);
        findViewById(R.id.gesture_sure_tx).setOnClickListener(v -> submit(mCodeEt.getText().toString().trim()));
    }

    private void submit(String code) {
        // Cleared before handling so every attempt, including the confirming entry, starts with an
        // empty field.
        mCodeEt.setText("");
        if (mLockType == LOCK_SET) {
            setCode(code);
        } else {
            checkCode(code);
        }
    }

    /** 第一次输入记下，第二次一致则保存并开启锁，不一致则从头再来 */
    private void setCode(String code) {
        // Codes under 4 characters, such as "123", are rejected without forgetting a first entry
        // already taken.
        if (code.length() < MIN_LENGTH) {
            Toast.makeText(this, R.string.gesture_set_hint, Toast.LENGTH_SHORT).show();
        } else if (mFirstCode == null) {
            mFirstCode = code;
            mHintTx.setText(R.string.gesture_confirm_hint);
        } else if (mFirstCode.equals(code)) {
            StringCache.getInstance().addCache(Contacts.GESTURE_LOCK_PWD, code);
            StringCache.getInstance().addCache(Contacts.GESTURE_LOCK, "true");
            Toast.makeText(this, R.string.gesture_set_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mFirstCode = null;
            mHintTx.setText(R.string.gesture_set_hint);
            Toast.makeText(this, R.string.gesture_mismatch, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkCode(String code) {
        String saved = StringCache.getInstance().queryCache(Contacts.GESTURE_LOCK_PWD, "");
        // An empty entry never passes, so with no stored code every check fails.
        if (TextUtils.isEmpty(code) || !code.equals(saved)) {
            Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLockType == LOCK_CLOSE) {
            StringCache.getInstance().addCache(Contacts.GESTURE_LOCK, "false");
            StringCache.getInstance().addCache(Contacts.GESTURE_LOCK_PWD, "");
            Toast.makeText(this, R.string.gesture_close_success, Toast.LENGTH_SHORT).show();
        }
        // Runs for both check and close modes once the code matched.
        if (mToMain) {
            MainActivity.start(this);
        }
        finish();
    }
}
