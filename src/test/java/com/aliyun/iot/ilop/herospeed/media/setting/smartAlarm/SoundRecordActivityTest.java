/*
 * Records, plays, renames, uploads and deletes a custom alarm sound on a simulated phone. The
 * setup replaces the microphone with a real-time source of constant bytes and counts the bytes
 * each AudioTrack writes. These counters let the tests compare what was recorded, played back and
 * uploaded. The recorder helper reaches the recording screen from the hub through the sound alarm
 * screen. The tests then check the uploaded file over its URL, the automatic ten-second stop, the
 * unsent-clip prompt, deletion of the clip and of the camera's sound, and that leaving
 * mid-recording stops the reads.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.smartAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.herospeed.AppDriver;
import com.aliyun.iot.ilop.herospeed.media.setting.AlarmFixture;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordActivityTest {
    /**
     * Every microphone read is filled with this byte, so the uploaded file can be traced back to
     * the source.
     */
    private static final byte SAMPLE = 7;
    /**
     * Counts microphone reads. A rising value means recording is still running.
     */
    private final AtomicInteger heard = new AtomicInteger();
    /**
     * Total bytes written to any AudioTrack, that is, how much of the clip was played.
     */
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Kept in a field so the same listener can be removed in teardown.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);

    /**
     * A phone with storage, the microphone allowed, a microphone giving 8 kHz 16-bit samples in real
     * time, and media players that throw on a call their state does not allow.
     */
    @Before
    public void phone() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // At 8 kHz and 16 bits, a second is 16000 bytes, or 16 bytes per millisecond.
                    // A read of 1600 bytes therefore sleeps 100 ms. Reads under 16 bytes still
                    // sleep 1 ms.
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see that it
                    // was stopped.
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(buffer, offset, offset + size, SAMPLE);
                heard.incrementAndGet();
                // Every read is reported as full.
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void quiet() {
        AlarmFixture.closeScreens();
        // The source and listener are set through static shadow methods, so they are reset here to
        // keep one test's audio from reaching the next.
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** The camera's custom sound screen, reached from the smart alarm hub through the sound alarm. */
    private static SoundRecordActivity recorder(String customSoundUrl) throws Exception {
        HomeBean.DeviceBean camera = AlarmFixture.signedInCamera();
        AlarmFixture.seedSmartDetections(camera.iotId);
        // The sound alarm is seeded as on, with sound type 8 and the given custom sound URL.
        IPCManager.seedProperties(camera.iotId, JSON.parseObject("{\"SoundAlarm\":{\"openSoundAlarm\":1,\"soundType\":8,\"customSoundUrl\":\"" + customSoundUrl + "\"}}"));
        SoundAlarmSettingActivity sound = AlarmFixture.open(AlarmFixture.smartAlarmHub(camera), R.id.sound_alarm, SoundAlarmSettingActivity.class);
        // The record entry is awaited before the fixture clicks it.
        assertTrue(AppDriver.waitFor(() -> sound.findViewById(R.id.record_sound_setting).getVisibility() == View.VISIBLE));
        return AlarmFixture.open(sound, R.id.record_sound_setting, SoundRecordActivity.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View clip(SoundRecordActivity screen) {
        RecyclerView list = screen.findViewById(R.id.sound_recycle);
        // Exactly one recording is expected; the helper waits for the list to show it.
        assertTrue(AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1));
        return list.getChildAt(0);
    }

    @Test
    public void aRecordedClipIsPlayedRenamedAndUploadedAsTheCamerasCustomSound() throws Exception {
        SoundRecordActivity screen = recorder("");
        String iotId = AlarmFixture.signedInIotId();
        screen.findViewById(R.id.button_recording_context).performClick();
        // More than four reads ensures real audio was captured. Plain string order works for the
        // timer because it is zero-padded, so 00:00:01 <= 00:00:03.
        assertTrue(AppDriver.waitFor(() -> heard.get() > 4 && "00:00:01".compareTo(text(screen.getWindow().getDecorView(), R.id.recording_time)) <= 0));
        screen.findViewById(R.id.button_recording_context).performClick();
        View clip = clip(screen);
        // A new clip takes the customize string as its name.
        assertEquals(getString(R.string.customize), text(clip, R.id.file_name));
        // A prefix of 00:00:0 means the clip is shorter than ten seconds.
        assertTrue(text(clip, R.id.file_time).startsWith("00:00:0"));

        screen.findViewById(R.id.audition_context).performClick();
        // Playback has written audio and the audition label has reset, so playback has ended.
        assertTrue(AppDriver.waitFor(() -> played.get() > 0 && getString(R.string.audition).equals(text(screen.getWindow().getDecorView(), R.id.audition_tv))));

        clip.findViewById(R.id.edt_file).performClick();
        View edit = AlarmFixture.popup().getContentView();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Back door");
        // Confirming the rename popup must refresh the list row, which is why the clip row is
        // fetched again.
        edit.findViewById(R.id.sure_text).performClick();
        assertTrue(AppDriver.waitFor(() -> "Back door".equals(text(clip(screen), R.id.file_name))));

        screen.findViewById(R.id.upload_context).performClick();
        // A successful upload closes the screen.
        assertTrue(AppDriver.waitFor(screen::isFinishing));
        assertEquals(getString(R.string.upload_file_success_tip), ShadowToast.getTextOfLatestToast());
        String held = AlarmFixture.property(iotId, "SoundAlarm");
        // The upload is reported to the camera as soundFileOperate 1.
        assertTrue(held, held.contains("\"soundFileOperate\":1"));
        String url = JSON.parseObject(held).getString("customSoundUrl");
        try (InputStream in = new URL(url).openStream()) {
            byte[] uploaded = in.readAllBytes();
            // The file served at the new URL has as many bytes as were played back. It starts with
            // the microphone's byte, so the recording itself was uploaded.
            assertEquals(played.get(), uploaded.length);
            assertEquals(SAMPLE, uploaded[0]);
        }
    }

    @Test
    public void recordingStopsAtTenSecondsAndAnUnsentClipIsAskedAboutThenDeletedWithTheCamerasSound() throws Exception {
        // An existing URL is seeded so the test can see deletion clear it.
        SoundRecordActivity screen = recorder("http://127.0.0.1/files/old.pcm");
        String iotId = AlarmFixture.signedInIotId();
        View window = screen.getWindow().getDecorView();
        screen.findViewById(R.id.button_recording_context).performClick();
        boolean stopped = false;
        // Up to three waits give the ten-second recording time to stop on its own.
        for (int i = 0; i < 3 && !stopped; i++) {
            stopped = AppDriver.waitFor(() -> screen.findViewById(R.id.sound_recycle).getVisibility() == View.VISIBLE);
        }
        assertTrue(stopped);
        // After the stop, the record button is back to its start text.
        assertEquals(getString(R.string.start_recording), text(window, R.id.recording_tv));
        View clip = clip(screen);
        // The clip is capped at exactly ten seconds.
        assertEquals("00:00:10", text(clip, R.id.file_time));

        ((ViewGroup) screen.findViewById(R.id.alarmTitle)).getChildAt(0).performClick();
        // Pressing back with an unsent clip opens a prompt instead of leaving.
        View ask = AlarmFixture.popup().getContentView();
        assertEquals(getString(R.string.file_no_upload), text(ask, R.id.tip_content));
        ask.findViewById(R.id.cancel_text).performClick();
        // Cancelling the prompt keeps the screen open.
        assertFalse(screen.isFinishing());

        clip.findViewById(R.id.del_file).performClick();
        View confirm = AlarmFixture.popup().getContentView();
        assertEquals(getString(R.string.sound_deleted_tip), text(confirm, R.id.tip_content));
        confirm.findViewById(R.id.sure_text).performClick();
        assertEquals(getString(R.string.success_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_sound).getVisibility());
        // Deletion also empties the screen's recordings folder on storage.
        assertEquals(0, new File(SoundRecordActivity.getSDPath(screen)).list().length);
        // Deleting the clip also blanks the camera's custom sound URL.
        assertTrue(AppDriver.waitFor(() -> AlarmFixture.property(iotId, "SoundAlarm").contains("\"customSoundUrl\":\"\"")));
    }

    @Test
    public void leavingWhileRecordingStopsTheMicrophone() throws Exception {
        SoundRecordActivity screen = recorder("");
        screen.findViewById(R.id.button_recording_context).performClick();
        // Recording is confirmed running before leaving.
        assertTrue(AppDriver.waitFor(() -> heard.get() > 2));
        ((ViewGroup) screen.findViewById(R.id.alarmTitle)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        AlarmFixture.closeScreens();
        // The first pause lets a read already under way finish. Each read sleeps size/16 ms, so
        // the count is sampled only after that, and it must not grow in the second pause.
        Thread.sleep(500);
        int reads = heard.get();
        Thread.sleep(500);
        assertEquals(reads, heard.get());
    }

    /**
     * Static helpers have no activity, so strings are read through the application.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
