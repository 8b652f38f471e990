package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.bumptech.glide.Glide;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备的云相册页面：标题是设备名（extra "deviceName"），extra "iotId" 是设备。
 * Lists the event pictures the cloud keeps of the camera for the last 30 days, newest first
 * (/vision/customer/picture/querybytime, page after page while a page comes back full); a tapped
 * one is shown large above the list.
 */
public class PictureActivity extends BaseActivity {
    private static final long DAYS = 30;
    private static final int PAGE_SIZE = 100;
    private final List<JSONObject> pictures = new ArrayList<>();
    private ArrayAdapter<String> adapter;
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.cloudList);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            picture.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(pictures.get(position).getString("pictureUrl")).into(picture);
        });
        long now = System.currentTimeMillis();
        query(now - DAYS * 86400000, now, 0);
    }

    private void query(long startTime, long endTime, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("source", 1);    // 报警（事件）抓图
        params.put("pageStart", page);
        params.put("pageSize", PAGE_SIZE);
        IoTServerHttpUtils.getInstance().postMapAsyn("/vision/customer/picture/querybytime", "2.1.1", params, new NetCall() {
            @Override
            public String success(String data) {
                List<JSONObject> got = JSON.parseObject(data).getJSONArray("pictureList").toJavaList(JSONObject.class);
                runOnUiThread(() -> {
                    pictures.addAll(got);
                    if (got.size() == PAGE_SIZE) {
                        query(startTime, endTime, page + 1);
                        return;
                    }
                    pictures.sort((a, b) -> b.getString("pictureTime").compareTo(a.getString("pictureTime")));
                    for (JSONObject each : pictures) {
                        adapter.add(each.getString("pictureTime"));
                    }
                    findViewById(R.id.cloudEmpty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> showToast(mContext, error == null ? getString(R.string.network_error) : error));
            }
        });
    }
}
