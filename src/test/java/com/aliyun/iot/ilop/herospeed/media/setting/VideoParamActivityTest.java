/*
 * Drives the video parameter screen, reached from ImageAndVoiceActivityTest.open, and checks the
 * stream properties the device holds after a submit. The type helper enters text in a row's input
 * popup and confirms, choose picks a list item, and dragFrameRate moves the seek bar. A submit is
 * followed by a confirm before the values are written. The tests cover third stream edits, refused
 * inputs with the smart encode restart warning, and a codec picked and then picked back.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.DeviceFixture;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoParamActivityTest {
    private String[] iotIds;

    @Before
    public void cameras() {
        iotIds = DeviceFixture.twoCameras();
        Hub.seedCamera(iotIds[0]);
    }

    /**
     * Hub.popup is taken to be the input popup the row click just opened, and Hub.confirm accepts
     * the entered text.
     */
    private static void type(VideoParamActivity screen, int row, String text) {
        screen.findViewById(row).performClick();
        ((EditText) Hub.popup().findViewById(R.id.input_edit)).setText(text);
        Hub.confirm();
    }

    private static void choose(VideoParamActivity screen, int row, int item) {
        screen.findViewById(row).performClick();
        Hub.pick(item);
    }

    private static void dragFrameRate(VideoParamActivity screen, int fps) {
        SeekBar bar = screen.findViewById(R.id.frameRateCon);
        bar.setProgress(fps);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to make the screen take the value as it would after a released drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @After
    public void settle() {
        Hub.settle();
    }

    @Test
    public void thirdStreamEditsReachTheDeviceOnSubmit() throws Exception {
        VideoParamActivity screen = Hub.tapTo(ImageAndVoiceActivityTest.open(iotIds[0]), R.id.videoParamRel, VideoParamActivity.class);
        // Stream type row 2 selects the third stream, so every edit below lands in
        // ThirdStreamProperty under keys ending in 3. Encode row 1 becomes VideoEncodingType3 3,
        // and resolution row 1 becomes 352x288.
        choose(screen, R.id.streamType, 2);
        choose(screen, R.id.streamEncode, 1);
        choose(screen, R.id.resolution, 1);
        choose(screen, R.id.fixedrate, 1);
        type(screen, R.id.bitrate, "512");
        type(screen, R.id.iframe, "25");
        dragFrameRate(screen, 15);
        screen.findViewById(R.id.submitLin).performClick();
        Hub.confirm();

        assertTrue(AppDriver.waitFor(screen::isFinishing));
        assertTrue(Hub.toasted(R.string.video_param_setting_success));
        JSONObject third = (JSONObject) IPCManager.getProperty(iotIds[0], "ThirdStreamProperty");
        assertEquals(3, third.getIntValue("VideoEncodingType3"));
        assertEquals("352x288", third.getString("Resolution3"));
        assertEquals(1, third.getIntValue("BitrateType3"));
        assertEquals(512, third.getIntValue("BitRate3"));
        assertEquals(25, third.getIntValue("IFrameInterval3"));
        assertEquals(15, third.getIntValue("CurrentFrameRate3"));
        // The main stream keeps its encoding type 2, so submitting the third stream leaves the
        // main stream's values as they were.
        assertEquals(2, ((JSONObject) IPCManager.getProperty(iotIds[0], "MainStreamProperty")).getIntValue("VideoEncodingType1"));
    }

    @Test
    public void outOfRangeInputIsRefusedAndSmartEncodeWarnsOfARestart() throws Exception {
        VideoParamActivity screen = Hub.tapTo(ImageAndVoiceActivityTest.open(iotIds[0]), R.id.videoParamRel, VideoParamActivity.class);
        String nofit = screen.getString(R.string.video_param_setting_nofit);
        // Bitrates of 20 and 20000 and an I-frame interval of 401 are each refused with the nofit
        // toast, three toasts in all. The rows keep 3072 and 50.
        type(screen, R.id.bitrate, "20");
        type(screen, R.id.bitrate, "20000");
        type(screen, R.id.iframe, "401");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(nofit, ShadowToast.getTextOfLatestToast());
        assertEquals("3072", ((TextView) screen.findViewById(R.id.bitrateCon)).getText().toString());
        assertEquals("50", ((TextView) screen.findViewById(R.id.iframeCon)).getText().toString());

        // The refused entries leave an input popup up, so it is cancelled before smart encode is
        // toggled.
        Hub.popup().findViewById(R.id.cancel_text).performClick();
        ((ToggleButton) screen.findViewById(R.id.smart_switch)).performClick();
        // With smart encode turned on, submit first warns that the camera will restart. After
        // confirming, SmartEncodeEnable1 is 1 and the bitrate stays 3072.
        screen.findViewById(R.id.submitLin).performClick();
        assertEquals(screen.getString(R.string.alarm_area_sure_restart), ((TextView) Hub.popup().findViewById(R.id.tip_content)).getText().toString());
        Hub.confirm();

        assertTrue(AppDriver.waitFor(screen::isFinishing));
        JSONObject main = (JSONObject) IPCManager.getProperty(iotIds[0], "MainStreamProperty");
        assertEquals(1, main.getIntValue("SmartEncodeEnable1"));
        assertEquals(3072, main.getIntValue("BitRate1"));
    }

    @Test
    public void aCodecPickedAndThenPickedBackSendsTheShownCodec() throws Exception {
        VideoParamActivity screen = Hub.tapTo(ImageAndVoiceActivityTest.open(iotIds[0]), R.id.videoParamRel, VideoParamActivity.class);
        // Picking codec row 1 and then row 0 shows H264 again. The submitted VideoEncodingType1 is
        // then 2, the value matching the shown codec, not the intermediate pick.
        choose(screen, R.id.streamEncode, 1);
        choose(screen, R.id.streamEncode, 0);
        assertEquals("H264", ((TextView) screen.findViewById(R.id.streamEncodeCon)).getText().toString());
        screen.findViewById(R.id.submitLin).performClick();
        Hub.confirm();

        assertTrue(AppDriver.waitFor(screen::isFinishing));
        assertEquals(2, ((JSONObject) IPCManager.getProperty(iotIds[0], "MainStreamProperty")).getIntValue("VideoEncodingType1"));
    }
}
