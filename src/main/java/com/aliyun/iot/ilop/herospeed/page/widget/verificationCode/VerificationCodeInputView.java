/*
 * A numeric EditText limited to six characters by a LengthFilter. A TextWatcher reports every
 * change to one OnInputListener.
 */
package com.aliyun.iot.ilop.herospeed.page.widget.verificationCode;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 6 位数字验证码输入框：每次输入回调 onInput，输满 6 位回调 onComplete
 */
public class VerificationCodeInputView extends AppCompatEditText {
    private static final int CODE_LENGTH = 6;
    private OnInputListener mOnInputListener;

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, text changes are ignored.
                if (mOnInputListener == null) {
                    return;
                }
                // onInput fires on every change, deletions included, and always before onComplete.
                mOnInputListener.onInput();
                // onComplete fires each time the text reaches six digits, so deleting one digit
                // and typing it again reports the code a second time.
                if (s.length() == CODE_LENGTH) {
                    mOnInputListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public String getCode() {
        // Returns an empty string rather than null when the editor has no text.
        return getText() == null ? "" : getText().toString();
    }
}
