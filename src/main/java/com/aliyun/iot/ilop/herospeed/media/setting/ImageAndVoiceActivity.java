/*
 * Shows a device's day/night mode and microphone switch and opens the video stream settings. Every
 * resume asks SettingsCtrl for the device's properties; the answer arrives as an EventResult named
 * "AllProperty" in onEventMainThread, and refresh shows only the rows whose properties were
 * reported and keeps copies of the three stream settings. Changes go out through updateSetting as
 * one key and value, and the stream copies plus the fluent flag are handed to VideoParamActivity.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SubStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.ThirdStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.VideoStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.propertbean.PropertySupportPar;
import com.aliyun.iot.ilop.herospeed.pop.DeviceSettingPop;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.google.gson.Gson;
import com.rdsmart.bitpark.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 图像与声音：日夜模式、麦克风开关，以及进入三路码流的视频参数设置
 */
public class ImageAndVoiceActivity extends BaseActivity {
    private static final Gson GSON = new Gson();
    private HomeBean.DeviceBean device;
    private View dayNightRel, micRel, videoParamRel;
    private TextView dayNightCon;
    private ToggleButton micSwitch;
    /**
     * Created on first use and reused; its content and OK listener are set again on each show.
     */
    private DeviceSettingPop mDayNightPop;
    private String[] dayNightModes;
    /**
     * Last mode the device reported, used to preselect the popup and to skip writing an unchanged
     * choice.
     */
    private int dayNightMode;
    private VideoStreamEncode mainStream;
    private SubStreamEncode subStream;
    private ThirdStreamEncode thirdStream;
    /**
     * True only when a third stream was reported and the support value's streamVideoSupport is not
     * 0.
     */
    private boolean supportFluent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_voice);
        device = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        dayNightModes = getResources().getStringArray(R.array.DayNightMode);
        TitleView titleView = findViewById(R.id.image_voice_title);
        titleView.setTitle(R.string.video_voice_title);
        titleView.setRightImgVisibility(View.GONE);
        titleView.setLeftButtonOnClickListener(v -> finish());
        dayNightRel = findViewById(R.id.dayNightRel);
        dayNightCon = findViewById(R.id.dayNightCon);
        micRel = findViewById(R.id.micRel);
        micSwitch = findViewById(R.id.mic_switch);
        videoParamRel = findViewById(R.id.videoParamRel);
        dayNightRel.setOnClickListener(v -> showDayNightPop());
        // A ToggleButton changes state before its click listener runs, so isChecked is the new
        // value: 1 for on, 0 for off.
        micSwitch.setOnClickListener(v -> updateSetting("MicSwitch", micSwitch.isChecked() ? 1 : 0));
        videoParamRel.setOnClickListener(v -> startVideoParam());
    }

    /**
     * 每次回到本页都重新读取属性（视频参数页可能已修改码流）
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        SettingsCtrl.getInstance().getProperties(device.iotId);
    }

    @Override
    public void onEventMainThread(EventResult result) {
        // Other events posted on the bus also reach this handler and are skipped.
        if (!"AllProperty".equals(result.getRequestUrl())) {
            return;
        }
        // Any AllProperty result closes the progress shown by onResume or updateSetting, whichever
        // device it belongs to.
        dismissProgressDialog();
        // A failure shows the payload as text; a success is applied only if its iotId matches this
        // device, so answers for other devices leave the screen unchanged.
        if (result.getResponseCode() != EventResult.RESULT_SUCCESS) {
            showToast(mContext, String.valueOf(result.getObject()));
        } else if (result.getObject() instanceof DevicePropertiesBean
                && device.iotId.equals(((DevicePropertiesBean) result.getObject()).getIotId())) {
            refresh((DevicePropertiesBean) result.getObject());
        }
    }

    /**
     * 设备未上报的属性不显示对应行
     */
    private void refresh(DevicePropertiesBean bean) {
        dayNightRel.setVisibility(bean.getDayNightMode() == null ? View.GONE : View.VISIBLE);
        if (bean.getDayNightMode() != null) {
            dayNightMode = bean.getDayNightMode().value;
            // Out-of-range values show the raw number: if the array held three names, mode 5 would
            // show "5".
            dayNightCon.setText(dayNightMode >= 0 && dayNightMode < dayNightModes.length ? dayNightModes[dayNightMode] : String.valueOf(dayNightMode));
        }
        micRel.setVisibility(bean.getMicSwitch() == null ? View.GONE : View.VISIBLE);
        if (bean.getMicSwitch() != null) {
            // Only the value 1 checks the switch; any other value leaves it off.
            micSwitch.setChecked(bean.getMicSwitch().value == 1);
        }
        // A missing stream property clears the held copy, so a value from an earlier resume is not
        // passed on.
        mainStream = bean.getMainStreamProperty() == null ? null : copy(bean.getMainStreamProperty().value, VideoStreamEncode.class);
        subStream = bean.getSubStreamProperty() == null ? null : copy(bean.getSubStreamProperty().value, SubStreamEncode.class);
        thirdStream = bean.getThirdStreamProperty() == null ? null : copy(bean.getThirdStreamProperty().value, ThirdStreamEncode.class);
        // 与播放页一致：设备支持流畅码流（streamVideoSupport 非 0）且上报了第三路时提供第三路
        PropertySupportPar support = bean.getPropertySupport();
        supportFluent = thirdStream != null && support != null && support.value != null && support.value.streamVideoSupport != 0;
        // The settings row needs both main and sub streams; the third is optional.
        videoParamRel.setVisibility(mainStream != null && subStream != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 把属性值（同名字段）转成码流参数对象
     */
    private static <T> T copy(Object value, Class<T> type) {
        // Round-trips through JSON, so fields are matched by name and those absent from the value
        // are not filled.
        return GSON.fromJson(GSON.toJson(value), type);
    }

    private void showDayNightPop() {
        if (mDayNightPop == null) {
            mDayNightPop = (DeviceSettingPop) new DeviceSettingPop(this).createPopup();
        }
        mDayNightPop.settingContent(Arrays.asList(dayNightModes));
        mDayNightPop.setChoosePosition(dayNightMode);
        mDayNightPop.setOkClickListener(v -> {
            int choose = mDayNightPop.getChooseResult();
            mDayNightPop.dismiss();
            // -1 means nothing was chosen; choosing the current mode sends nothing.
            if (choose != -1 && choose != dayNightMode) {
                updateSetting("DayNightMode", choose);
            }
        });
        mDayNightPop.showAtLocation(dayNightRel, Gravity.CENTER, 0, 0);
    }

    /**
     * 写入一个属性；SettingsCtrl 写完后重新读取，结果经 AllProperty 刷新界面
     */
    private void updateSetting(String key, int value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        showProgressDialog();
        SettingsCtrl.getInstance().updateSettings(device.iotId, map);
    }

    private void startVideoParam() {
        Intent intent = new Intent(this, VideoParamActivity.class);
        // The row is reachable only when mainStream and subStream were reported; thirdStream can
        // still be null here.
        intent.putExtra("mainStream", mainStream);
        intent.putExtra("subStream", subStream);
        intent.putExtra("thirdStream", thirdStream);
        intent.putExtra("supportFluent", supportFluent);
        intent.putExtra("iotId", device.iotId);
        startActivity(intent);
    }
}
