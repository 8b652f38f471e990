// Stand-in for the LinkVisual VodPlayer (Aliyun IoT video SDK): plays back a time range of the
// card recordings the device stand-in holds (IPCManager.seedCardRecord), rendered as described in
// BasePlayer. Positions are ms from the range begin and follow SystemClock.uptimeMillis while
// playing; a start or seek inside a gap moves to the next recording. At the end of the last
// recording it reports state 4 and onCompletion. pause() keeps state 3 and freezes the position; a seek reports 2 (buffering), then 3, and after the end plays on.
// setDataSource(vodUrl) plays instead the event's cloud recording that the IoT cloud stand-in issued
// that URL for (IoTCloudStandIn.vodRecording), whole, whether or not the camera is online.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;

import java.util.ArrayList;
import java.util.List;

public class VodPlayer extends BasePlayer {
    private long beginSec;
    private long endSec;
    private long offsetMs;
    private int recordType;
    private String url;
    private final List<long[]> spans = new ArrayList<>();
    private long position;
    private long startedAt;
    private boolean running;
    private OnCompletionListener completionListener;
    private final Runnable completion = this::complete;

    public VodPlayer() {
    }

    public synchronized void setDataSourceByIPCRecordTime(String iotId, int beginSec, int endSec, boolean encrypt, int encryptType, long offsetMs, int recordType) {
        this.url = null;
        this.iotId = iotId;
        this.beginSec = beginSec;
        this.endSec = endSec;
        this.offsetMs = offsetMs;
        this.recordType = recordType;
    }

    public synchronized void setDataSource(String url) {
        org.json.JSONObject r = IoTCloudStandIn.vodRecording(url);
        this.url = url;
        iotId = r == null ? null : r.optString("iotId");
        beginSec = r == null ? 0 : r.optLong("beginTime");
        endSec = r == null ? 0 : r.optLong("endTime");
        offsetMs = 0;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public synchronized void prepare() {
        running = false;
        main.removeCallbacks(completion);
        super.prepare();
        position = skipGap(offsetMs);
    }

    @Override
    public synchronized void start() {
        super.start();
        if (prepared && !running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
            schedule();
        }
    }

    public synchronized void pause() {
        position = getCurrentPosition();
        running = false;
        main.removeCallbacks(completion);
    }

    @Override
    public synchronized void stop() {
        running = false;
        main.removeCallbacks(completion);
        position = 0;
        super.stop();
    }

    public synchronized void seekTo(long ms) {
        if (!prepared) {
            return;
        }
        position = skipGap(ms);
        startedAt = SystemClock.uptimeMillis();
        if (state == 4) {
            running = true;
        }
        setState(2);
        setState(3);
        if (running) {
            schedule();
        }
    }

    public synchronized long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        long now = running ? position + SystemClock.uptimeMillis() - startedAt : position;
        return Math.min(now, lastEnd());
    }

    // Length of the range in ms, or -1 without a prepared source.
    public synchronized long getDuration() {
        return prepared ? (endSec - beginSec) * 1000L : -1;
    }

    public synchronized int getPlayState() {
        return state;
    }

    public synchronized float getVolume() {
        return volume;
    }

    @Override
    protected boolean hasContent() {
        spans.clear();
        if (url != null) {
            spans.add(new long[]{0, (endSec - beginSec) * 1000L});
            return endSec > beginSec;
        }
        for (JSONObject r : IPCManager.getCardRecords(iotId)) {
            long b = r.getLongValue("BeginTime");
            long e = r.getLongValue("EndTime");
            boolean typeOk = recordType <= 0 || (r.getIntValue("Type") & recordType) != 0;
            if (typeOk && b < endSec && e > beginSec) {
                spans.add(new long[]{Math.max(0, b - beginSec) * 1000L, (Math.min(e, endSec) - beginSec) * 1000L});
            }
        }
        return !spans.isEmpty() && lastEnd() > offsetMs;
    }

    @Override
    protected boolean fromDevice() {
        return url == null;
    }

    @Override
    protected String label() {
        long sec = beginSec + getCurrentPosition() / 1000;
        return iotId + " " + String.format("%02d:%02d:%02d", sec / 3600 % 24, sec / 60 % 60, sec % 60) + " UTC";
    }

    private long lastEnd() {
        return spans.isEmpty() ? 0 : spans.get(spans.size() - 1)[1];
    }

    private long skipGap(long ms) {
        for (long[] span : spans) {
            if (ms < span[1]) {
                return Math.max(ms, span[0]);
            }
        }
        return lastEnd();
    }

    private void schedule() {
        main.removeCallbacks(completion);
        main.postDelayed(completion, Math.max(0, lastEnd() - getCurrentPosition()));
    }

    private synchronized void complete() {
        if (!running) {
            return;
        }
        position = lastEnd();
        running = false;
        setState(4);
        main.post(() -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
    }
}
