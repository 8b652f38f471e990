/*
 * Plays cloud-recorded event videos for one camera and lends its event listing and API helper to
 * PictureActivity. listEvents fetches every page of events for the last 30 days into a shared
 * list, filters and sorts it, then fills the list view, so a row position is an index into that
 * list. A tapped row or the play button calls play, which stops the player, asks the cloud for the
 * event's recordings and prepares the first URL; the prepared callback starts playback. Every
 * server answer reaches the screen through call, on the main thread.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * 设备的云视频（事件录像）页面：标题是设备名（extra "nickName"），extra "iotId" 是设备。
 * Lists the events the cloud keeps of the camera for the last 30 days, newest first
 * (/vision/customer/event/query, page after page while nextValid); a tapped one, or the play
 * button, plays its recording in the window above the list from its vod URL
 * (/vision/customer/vod/getbyeventid).
 */
public class EventVideoActivity extends BaseActivity {
    private static final long DAYS = 30;
    private final List<JSONObject> events = new ArrayList<>();
    private final VodPlayer player = new VodPlayer();
    private PlayerBackView playerView;
    private String iotId;
    /**
     * Position of the event last asked to play; the play button replays it, and it is 0 before any
     * tap.
     */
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
        // prepare() is asynchronous; playback begins only when this callback fires.
        player.setOnPreparedListener(player::start);
        player.setOnErrorListener(e -> showToast(mContext, R.string.player_error_tips));
        player.setOnPlayerStateChangedListener(state -> {
            playerView.setmPlayerState(state);
            // State 2 shows the buffering overlay, 3 hides it, and any other state shows the play
            // button.
            if (state == 2) {
                playerView.showBuffering(this);
            } else if (state == 3) {
                playerView.dismissBuffering();
            } else {
                playerView.showPlayButton();
            }
        });
        ListView list = findViewById(R.id.cloudList);
        list.setOnItemClickListener((parent, view, position, id) -> play(position));
        listEvents(this, iotId, list, events, event -> true);
    }

    /**
     * Lists the camera's events of the last 30 days that are shown, newest first, by their time
     * (/vision/customer/event/query, page after page while nextValid); none shows the empty text.
     */
    static void listEvents(BaseActivity screen, String iotId, ListView list, List<JSONObject> events,
                           Predicate<JSONObject> shown) {
        // Window example: 30 days times 86,400,000 ms is 2,592,000,000 ms; DAYS is a long, so the
        // product does not overflow int.
        long now = System.currentTimeMillis();
        queryEvents(screen, iotId, now - DAYS * 86400000, now, 0, events, () -> {
            // Filtering runs once after the last page, so the predicate sees the whole set.
            events.removeIf(shown.negate());
            // Compares the eventTime strings lexicographically, largest first, so the order is
            // newest first only when those strings sort like the times they hold.
            events.sort((a, b) -> b.getString("eventTime").compareTo(a.getString("eventTime")));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1);
            for (JSONObject event : events) {
                adapter.add(event.getString("eventTime"));
            }
            // Rows follow the order of events, which keeps a list position equal to the events
            // index used by play and PictureActivity.
            list.setAdapter(adapter);
            screen.findViewById(R.id.cloudEmpty).setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private static void queryEvents(BaseActivity screen, String iotId, long beginTime, long endTime, int page,
                                    List<JSONObject> events, Runnable done) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("pageStart", page);
        // pageStart advances by one per request, starting at 0, asking for up to 100 events each
        // time.
        params.put("pageSize", 100);
        call(screen, "/vision/customer/event/query", "2.1.5", params, answer -> {
            events.addAll(answer.getJSONArray("eventList").toJavaList(JSONObject.class));
            // Each page's answer requests the next, so pages come one after another and done runs
            // once, after the page whose nextValid is false.
            if (answer.getBooleanValue("nextValid")) {
                queryEvents(screen, iotId, beginTime, endTime, page + 1, events, done);
            } else {
                done.run();
            }
        });
    }

    /** One IoT API call: its answer goes to done on the main thread, a failure is toasted. */
    static void call(BaseActivity screen, String path, String version, Map<String, Object> params,
                     Consumer<JSONObject> done) {
        IoTServerHttpUtils.getInstance().postMapAsyn(path, version, params, new NetCall() {
            @Override
            public String success(String data) {
                // Parsed on the callback's thread; only the consumer runs on the main thread.
                JSONObject answer = JSON.parseObject(data);
                screen.runOnUiThread(() -> done.accept(answer));
                return data;
            }

            @Override
            public void failed(String error) {
                // A null error falls back to the generic network error text.
                screen.runOnUiThread(() -> screen.showToast(screen,
                        error == null ? screen.getString(R.string.network_error) : error));
            }
        });
    }

    /** Asks the cloud for the event's recording and plays it from its vod URL. */
    private void play(int position) {
        // Guards the play button before events have loaded or when the list is empty.
        if (position >= events.size()) {
            return;
        }
        current = position;
        // Stops the current recording before the lookup so it does not keep playing while the new
        // one loads.
        player.stop();
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("eventId", events.get(position).getString("eventId"));
        call(this, "/vision/customer/vod/getbyeventid", "2.1.1", params, answer -> {
            JSONArray vods = answer.getJSONArray("vodList");
            // Only the first recording of the event is played; an empty list gives a toast
            // instead.
            if (vods.isEmpty()) {
                showToast(mContext, R.string.player_no_cloud_video);
                return;
            }
            playerView.setNowPlayFileName(vods.getJSONObject(0).getString("fileName"));
            player.setDataSource(vods.getJSONObject(0).getString("vodUrl"));
            player.prepare();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves view; coming back does not restart it until
        // play is pressed.
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
