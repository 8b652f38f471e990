package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerBackView;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iotx.linkvisual.media.video.player.VodPlayer;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备的云视频（事件录像）页面：标题是设备名（extra "nickName"），extra "iotId" 是设备。
 * Lists the event recordings the cloud keeps of the camera for the last 30 days, newest first
 * (/vision/customer/record/query, page after page while nextValid); a tapped one, or the play
 * button, plays in the window above the list from its vod URL (/vision/customer/vod/getbyfilename).
 */
public class EventVideoActivity extends BaseActivity {
    private static final long DAYS = 30;
    private final List<JSONObject> records = new ArrayList<>();
    private final VodPlayer player = new VodPlayer();
    private ArrayAdapter<String> adapter;
    private PlayerBackView playerView;
    private String iotId;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_cloud);
        iotId = getIntent().getStringExtra("iotId");
        TitleView title = findViewById(R.id.cloudTitle);
        title.setTitle(getIntent().getStringExtra("nickName"));
        title.setLeftButtonOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.cloudEmpty)).setText(R.string.player_no_cloud_video);
        playerView = findViewById(R.id.cloudPlayer);
        playerView.setVisibility(View.VISIBLE);
        playerView.setPlayBtnOnClickListener(v -> play(current));
        player.setTextureView(playerView.getZoomableTextureView());
        player.setOnPreparedListener(player::start);
        player.setOnErrorListener(e -> showToast(mContext, R.string.player_error_tips));
        player.setOnPlayerStateChangedListener(state -> {
            playerView.setmPlayerState(state);
            if (state == 2) {
                playerView.showBuffering(this);
            } else if (state == 3) {
                playerView.dismissBuffering();
            } else {
                playerView.showPlayButton();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.cloudList);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(position));
        long now = System.currentTimeMillis() / 1000;
        query(now - DAYS * 86400, now, 0);
    }

    private void query(long beginTime, long endTime, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("recordType", 1);    // 报警（事件）录像
        params.put("pageStart", page);
        params.put("pageSize", 100);
        IoTServerHttpUtils.getInstance().postMapAsyn("/vision/customer/record/query", "2.1.3", params, new NetCall() {
            @Override
            public String success(String data) {
                JSONObject answer = JSON.parseObject(data);
                runOnUiThread(() -> {
                    records.addAll(answer.getJSONArray("recordFileList").toJavaList(JSONObject.class));
                    if (answer.getBooleanValue("nextValid")) {
                        query(beginTime, endTime, page + 1);
                        return;
                    }
                    records.sort((a, b) -> b.getString("beginTime").compareTo(a.getString("beginTime")));
                    for (JSONObject record : records) {
                        adapter.add(record.getString("beginTime"));
                    }
                    findViewById(R.id.cloudEmpty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> showToast(mContext, error == null ? getString(R.string.network_error) : error));
            }
        });
    }

    /** Asks the cloud for the recording's vod URL and plays it. */
    private void play(int position) {
        if (position >= records.size()) {
            return;
        }
        current = position;
        player.stop();
        String fileName = records.get(position).getString("fileName");
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("fileName", fileName);
        IoTServerHttpUtils.getInstance().postMapAsyn("/vision/customer/vod/getbyfilename", "2.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                String vodUrl = JSON.parseObject(data).getString("vodUrl");
                runOnUiThread(() -> {
                    playerView.setNowPlayFileName(fileName);
                    player.setDataSource(vodUrl);
                    player.prepare();
                });
                return data;
            }

            @Override
            public void failed(String error) {
                runOnUiThread(() -> showToast(mContext, error == null ? getString(R.string.network_error) : error));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
