package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.bumptech.glide.Glide;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备的云相册页面：标题是设备名（extra "deviceName"），extra "iotId" 是设备。
 * Lists the events with a picture the cloud keeps of the camera for the last 30 days, newest first
 * (/vision/customer/event/query, page after page while nextValid); a tapped one's picture
 * (/vision/customer/pic/getbyevent) is shown large above the list.
 */
public class PictureActivity extends BaseActivity {
    private final List<JSONObject> events = new ArrayList<>();
    private String iotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_cloud);
        iotId = getIntent().getStringExtra("iotId");
        TitleView title = findViewById(R.id.cloudTitle);
        title.setTitle(getIntent().getStringExtra("deviceName"));
        title.setLeftButtonOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.cloudEmpty)).setText(R.string.player_no_cloud_picture);
        ImageView picture = findViewById(R.id.cloudPicture);
        ListView list = findViewById(R.id.cloudList);
        list.setOnItemClickListener((parent, view, position, id) -> show(picture, events.get(position).getString("eventId")));
        EventVideoActivity.listEvents(this, iotId, list, events, event -> !TextUtils.isEmpty(event.getString("eventPicId")));
    }

    /** Asks the cloud for the event's picture and shows it large. */
    private void show(ImageView picture, String eventId) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("eventIds", Collections.singletonList(eventId));
        EventVideoActivity.call(this, "/vision/customer/pic/getbyevent", "2.1.0", params, answer -> {
            JSONArray got = answer.getJSONArray("pictureList");
            if (got.isEmpty()) {
                showToast(mContext, R.string.player_no_cloud_picture);
                return;
            }
            picture.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(got.getJSONObject(0).getString("picUrl")).into(picture);
        });
    }
}
