/*
 * Sets up the video player screen by inflating its layout during creation, after BaseActivity's
 * own onCreate has run.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.rdsmart.bitpark.R;

public class VideoPlayerActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }
}
