/*
 * Centered naming dialog with a title, a hinted text field, and sure and cancel buttons that
 * dismiss until the caller replaces their listeners. It keeps three optional limits in fields: an
 * allowed character set, a character count and a UTF-8 byte count. Every setter stores its value
 * and calls updateFilters, which rebuilds the field's whole filter array. The setters can
 * therefore be called in any order after the views are built.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rdsmart.bitpark.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 带标题和输入框的命名弹窗，可限制字符数、UTF-8 字节数和可输入的字符
 */
public class EditPopup extends BaseCustomPopup {
    private TextView mTitleText, mSureText, mCancelText;
    private EditText mEditText;
    private int mNameLength;
    private boolean mNameLengthEnable = true;
    private boolean mInputLimit;
    private int mMaxByteLength;

    /** 只保留字母、数字（含汉字）、空格、下划线和短横线 */
    private static final InputFilter NAME_CHAR_FILTER = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    };

    /** 输入后总的 UTF-8 字节数不超过 mMaxByteLength，多出的部分被截掉 */
    private final InputFilter mByteFilter = (source, start, end, dest, dstart, dend) -> {
        // room is the byte budget left after counting the text outside the replaced span. For
        // example, a limit of 10 with 8 bytes kept leaves 2, so a typed 3-byte character is
        // rejected by returning an empty prefix.
        int room = mMaxByteLength - byteLength(dest.subSequence(0, dstart))
                - byteLength(dest.subSequence(dend, dest.length()));
        int i = start;
        while (i < end && byteLength(source.subSequence(start, i + 1)) <= room) {
            i++;
        }
        if (i == end) {
            return null;
        }
        // If the cut would end on the first half of a surrogate pair, step back one char so that
        // no lone half is inserted.
        if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
            i--;
        }
        return source.subSequence(start, i);
    };

    public EditPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_edit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mTitleText = (TextView) getView(R.id.edit_title);
        mEditText = (EditText) getView(R.id.edit_text);
        mSureText = (TextView) getView(R.id.sure_text);
        mCancelText = (TextView) getView(R.id.cancel_text);
        mSureText.setOnClickListener(v -> dismiss());
        mCancelText.setOnClickListener(v -> dismiss());
    }

    public EditPopup setTitleText(String title) {
        mTitleText.setText(title);
        return this;
    }

    public EditPopup setEditHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    /**
     * 最多可输入的字符数
     */
    public EditPopup setNameLength(int length) {
        mNameLength = length;
        updateFilters();
        return this;
    }

    /**
     * 是否启用字符数限制（false 时只按 setMaxByteLength 的字节数限制）
     */
    public EditPopup setNameLength(boolean enable) {
        mNameLengthEnable = enable;
        updateFilters();
        return this;
    }

    /**
     * true 时只能输入字母、数字、汉字、空格、下划线和短横线
     */
    public EditPopup setInputLimit(boolean limit) {
        mInputLimit = limit;
        updateFilters();
        return this;
    }

    /**
     * 最多可输入的 UTF-8 字节数，0 表示不限
     */
    public EditPopup setMaxByteLength(int maxByteLength) {
        mMaxByteLength = maxByteLength;
        updateFilters();
        return this;
    }

    /**
     * 预填名称，光标放在末尾
     */
    public EditPopup setNameEdit(String name) {
        mEditText.setText(name);
        // Prefilled text passes through the filters already set, so call the limit setters first
        // if the prefill must obey them.
        mEditText.setSelection(mEditText.getText().length());
        return this;
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    public EditPopup sureTextOnClickListener(View.OnClickListener listener) {
        mSureText.setOnClickListener(listener);
        return this;
    }

    public EditPopup cancelTextOnClickListener(View.OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
        return this;
    }

    private void updateFilters() {
        List<InputFilter> filters = new ArrayList<>();
        if (mInputLimit) {
            filters.add(NAME_CHAR_FILTER);
        }
        // A length of 0, the default, adds no character-count filter even while the limit is
        // enabled.
        if (mNameLengthEnable && mNameLength > 0) {
            filters.add(new InputFilter.LengthFilter(mNameLength));
        }
        if (mMaxByteLength > 0) {
            filters.add(mByteFilter);
        }
        // Android applies the filters in array order, each one seeing the previous one's output,
        // so bytes are counted only after disallowed characters are removed.
        mEditText.setFilters(filters.toArray(new InputFilter[0]));
    }

    private static int byteLength(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
