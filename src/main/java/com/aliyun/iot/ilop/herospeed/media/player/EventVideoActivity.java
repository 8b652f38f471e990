package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 设备的云视频（事件录像）页面：标题是设备名（extra "nickName"），extra "iotId" 是设备；
 * 还没有云端事件录像的来源，所以显示没有云视频
 */
public class EventVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_cloud);
        TitleView title = findViewById(R.id.cloudTitle);
        title.setTitle(getIntent().getStringExtra("nickName"));
        title.setLeftButtonOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.cloudEmpty)).setText(R.string.player_no_cloud_video);
    }
}
