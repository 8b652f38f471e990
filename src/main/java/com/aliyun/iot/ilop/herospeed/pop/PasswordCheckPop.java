/*
 * Shows a password-strength indicator anchored below a password field. setListener connects the
 * field: each text change and each focus gain rates the current text with CheckStrength and calls
 * setType, while losing focus hides the popup. setType maps the three display levels to a label, a
 * seek-bar step and a drawable. Empty text hides the popup, and the first non-empty text shows it.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.utils.CheckStrength;
import com.rdsmart.bitpark.R;

public class PasswordCheckPop extends BaseCustomPopup {
    /**
     * setType only switches on these codes, so they need only be distinct.
     */
    public static final int HEIGHT = 0x260;
    public static final int LOW = 0x3A8;
    public static final int MEDIUM = 0x11A;
    private TextView passwordStrongType;
    private SeekBar seekBar;

    public PasswordCheckPop(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        // Not focusable, so the field keeps focus and keyboard input while the popup is shown.
        setContentView(R.layout.pop_password_check, -1, -2)
                .setAnimationStyle(R.style.popo_expand_anim_up)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
        getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initViews(View view) {
        this.passwordStrongType = (TextView) this.getView(R.id.password_strong_text);
        this.seekBar = (SeekBar) this.getView(R.id.seekBar);
        // Disabled so the bar acts as a read-only gauge, starting at the low level.
        seekBar.setEnabled(false);
        setType(LOW);
    }

    /**
     * @param type 设置要显示的密码强度
     */
    public void setType(int type) {
        // Any code other than the three constants leaves the display unchanged.
        switch (type) {
            case HEIGHT:
                passwordStrongType.setText(R.string.height);
                seekBar.setProgress(3);
                seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.password_seekbar_height));
                break;
            case MEDIUM:
                passwordStrongType.setText(R.string.medium);
                seekBar.setProgress(2);
                seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.password_seekbar_medium));
                break;
            case LOW:
                passwordStrongType.setText(R.string.low);
                seekBar.setProgress(1);
                seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.password_seekbar));
                break;
        }
    }

    public void setListener(EditText psw_input) {
        if (psw_input == null) return;
        psw_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPasswordLevel(psw_input, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Gaining focus re-rates the text already in the field, and losing focus hides the popup.
        psw_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = psw_input.getText().toString();
                    showPasswordLevel(v, text);
                } else {
                    if (isShowing())
                        dismiss();
                }
            }
        });
    }

    /**
     * For example, typing the first character shows the popup, and deleting the last character
     * hides it.
     */
    private void showPasswordLevel(View v, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Checked so the popup is anchored once instead of on every keystroke.
            if (!this.isShowing()) {
                this.showAtAnchorView(v, 2, 0, 0, 0);
            }

            // The three strongest levels share the high display. MIDIUM maps to medium and EASY to
            // low, and any other result keeps the previous display.
            switch (CheckStrength.getPasswordLevel(text.toString())) {
                case EXTREMELY_STRONG:
                case VERY_STRONG:
                case STRONG:
                    setType(HEIGHT);
                    break;
                case MIDIUM:
                    setType(MEDIUM);
                    break;
                case EASY:
                    setType(LOW);
                    break;
            }
        } else {
            if (this.isShowing()) {
                this.dismiss();
            }
        }
    }

}
