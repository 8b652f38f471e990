/*
 * Checks the cloud video and cloud album screens opened from the live view, against the
 * IoTCloudStandIn cloud. Each test opens the live view through LiveView, seeds two events for the
 * first camera and shows both cameras. It opens the screen from window 1 to check the empty state,
 * then from window 0 to check that both events are listed newest first and that tapping the top
 * one opens it. Results are awaited with AppDriver.waitFor polling, not read at once.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import static com.aliyun.iot.ilop.herospeed.media.player.LiveView.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloudStandIn;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.player.view.PlayerBackView;
import com.rdsmart.bitpark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The live view's cloud buttons, with two events (each with a recording and a picture) uploaded by
 * the first camera and none by the second.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {

    /**
     * Formats a time the way the list rows are expected to show it, in the JVM's default time
     * zone.
     */
    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /**
     * Encodes a blank black image of the given size as PNG bytes, so the two events' pictures
     * differ only in size.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The first camera uploads two events an hour apart, each with a recording and a picture; returns the newest's id. */
    private static String seed(long now) throws Exception {
        // The older event is two hours back with a square picture, and the newer one is one hour
        // back with an 80 by 40 picture. Only the newest therefore has a 2:1 shape.
        IoTCloudStandIn.addCloudEvent(LiveView.iotIds[0], now - 7200000, 30, png(40, 40));
        return IoTCloudStandIn.addCloudEvent(LiveView.iotIds[0], now - 3600000, 30, png(80, 40));
    }

    /** Selects the window of the camera, taps the button and follows to the screen it opens. */
    private static Activity open(NomalPlayerActivity live, int window, int button) throws Exception {
        // Tapping the tile selects that window, so the button then acts on its camera.
        LiveView.tap(tile(live, window).getZoomableTextureView());
        live.findViewById(button).performClick();
        return AppDriver.follow(live);
    }

    @Test
    public void cloudVideoListsTheCamerasEventsNewestFirstAndPlaysTheTappedOnesRecording() throws Exception {
        NomalPlayerActivity live = LiveView.open().get();
        // now is read before seeding so the expected row texts can be computed from it.
        long now = System.currentTimeMillis();
        String newest = seed(now);
        LiveView.chooseBoth(live);

        // Window 1 holds the second camera, which uploaded nothing, so the empty view must appear
        // and the list stay empty.
        Activity none = open(live, 1, R.id.playerCloudVideoRel);
        assertTrue(AppDriver.waitFor(() -> none.findViewById(R.id.cloudEmpty).getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) none.findViewById(R.id.cloudList)).getCount());

        Activity cloud = open(live, 0, R.id.playerCloudVideoRel);
        ListView list = cloud.findViewById(R.id.cloudList);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2));
        // Row 0 shows the newer event's time, which proves the newest-first order.
        assertEquals(time(now - 3600000), list.getItemAtPosition(0));
        assertEquals(View.GONE, cloud.findViewById(R.id.cloudEmpty).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        PlayerBackView window = cloud.findViewById(R.id.cloudPlayer);
        // Waits for player state 3, then checks that the file playing is the newest event's id
        // with .ts appended.
        assertTrue(AppDriver.waitFor(() -> window.getmPlayerState() == 3));
        assertEquals(newest + ".ts", window.getNowPlayFileName());
    }

    @Test
    public void cloudAlbumListsTheCamerasEventsNewestFirstAndShowsTheTappedOnesPicture() throws Exception {
        NomalPlayerActivity live = LiveView.open().get();
        long now = System.currentTimeMillis();
        seed(now);
        LiveView.chooseBoth(live);

        Activity none = open(live, 1, R.id.playerCloudImageRel);
        assertTrue(AppDriver.waitFor(() -> none.findViewById(R.id.cloudEmpty).getVisibility() == View.VISIBLE));

        Activity album = open(live, 0, R.id.playerCloudImageRel);
        ListView list = album.findViewById(R.id.cloudList);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2));
        assertEquals(time(now - 3600000), list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ImageView picture = album.findViewById(R.id.cloudPicture);
        assertTrue(AppDriver.waitFor(() -> picture.getDrawable() != null));
        Drawable shown = picture.getDrawable();
        // The 80 by 40 picture gives a width-to-height ratio of 2.0, within 0.1, which sets it
        // apart from the older event's square picture.
        assertEquals(2.0, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.1);
    }
}
