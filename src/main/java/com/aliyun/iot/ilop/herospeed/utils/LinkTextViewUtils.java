/*
 * Joins several string resources into one TextView text and makes clickable the pieces whose
 * position has a span in the map.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.Map;

/**
 * 把几段文字拼成一行，指定下标的段落可以点击
 */
public class LinkTextViewUtils {

    public static void linkText(TextView textView, int[] stringResIds, Map<Integer, ClickableSpan> clickableSpans) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < stringResIds.length; i++) {
            // Record where this piece starts before appending, so the span covers exactly its
            // text.
            int start = text.length();
            text.append(textView.getContext().getString(stringResIds[i]));
            // Map keys are positions in stringResIds, so key 1 makes the second piece clickable;
            // positions with no key stay plain.
            ClickableSpan span = clickableSpans.get(i);
            if (span != null) {
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // Without LinkMovementMethod the spans are drawn but taps on them are not delivered.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
