/*
 * Centered single-field input dialog: the caller may prefill the field, then reads the trimmed
 * text when its sure listener fires. Both buttons dismiss by default. Passing a listener replaces
 * that default, so a replacing listener must call dismiss itself if the popup should close.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

/**
 * 单行输入弹窗：预填一段文字，确定后由调用方读取输入内容
 */
public class InputInfoPop extends BaseCustomPopup {
    private EditText mEditText;
    private TextView mSureText, mCancelText;

    public InputInfoPop(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_input_info, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mEditText = (EditText) getView(R.id.input_edit);
        mSureText = (TextView) getView(R.id.sure_text);
        mCancelText = (TextView) getView(R.id.cancel_text);
        mSureText.setOnClickListener(v -> dismiss());
        mCancelText.setOnClickListener(v -> dismiss());
    }

    /**
     * 预填输入框，光标放在末尾
     */
    public void setDefaultEdittext(String text) {
        mEditText.setText(text);
        // Moves the cursor after the prefilled text, so typing continues at the end rather than at
        // position 0.
        mEditText.setSelection(mEditText.getText().length());
    }

    public EditText getEditTextView() {
        // Returns the live field, so the caller can change its settings beyond what this class
        // sets.
        return mEditText;
    }

    /**
     * 输入内容，去掉首尾空白
     */
    public String getEdtText() {
        // Leading and trailing whitespace is removed, so input made only of spaces returns an
        // empty string.
        return mEditText.getText().toString().trim();
    }

    public InputInfoPop sureTextOnClickListener(View.OnClickListener listener) {
        mSureText.setOnClickListener(listener);
        return this;
    }

    public InputInfoPop cancelTextOnClickListener(View.OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
        return this;
    }
}
