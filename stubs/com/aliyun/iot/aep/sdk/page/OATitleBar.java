// Stand-in for the aep SDK title bar of its pages: a horizontal bar whose back button
// (id "ali_sdk_openaccount_back", added when the layout gives none) goes back in the activity.
package com.aliyun.iot.aep.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class OATitleBar extends LinearLayout {

    public OATitleBar(Context context) {
        this(context, null);
    }

    public OATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int backId = getResources().getIdentifier("ali_sdk_openaccount_back", "id", getContext().getPackageName());
        View back = backId == 0 ? null : findViewById(backId);
        if (back == null) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(android.R.drawable.ic_menu_revert);
            image.setContentDescription("Back");
            if (backId != 0) {
                image.setId(backId);
            }
            addView(image, 0);
            back = image;
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }
}
