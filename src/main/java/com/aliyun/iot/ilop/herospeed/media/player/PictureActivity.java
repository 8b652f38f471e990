package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 设备的云相册页面：标题是设备名（extra "deviceName"），extra "iotId" 是设备；
 * 还没有云端图片的来源，所以显示没有云图片
 */
public class PictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_cloud);
        TitleView title = findViewById(R.id.cloudTitle);
        title.setTitle(getIntent().getStringExtra("deviceName"));
        title.setLeftButtonOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.cloudEmpty)).setText(R.string.player_no_cloud_picture);
    }
}
