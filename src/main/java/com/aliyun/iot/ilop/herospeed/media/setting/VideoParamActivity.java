/*
 * Lets the user view and change the video encoding settings of one device stream (main, sub or,
 * when supported, third) and send them to the device. Three stream beans and the device id arrive
 * in the launching Intent; settingView copies the chosen bean into the labels, and the pickers,
 * input dialogs, seek bar and switch record only changed values in the shared params map under
 * stream-suffixed property keys. On submit, a confirmation dialog leads to getSubmitData, which
 * adds edited bitrate and I-frame values, then setttingOtherParam fills every key still missing
 * from the bean, and updateSettingOnly sends the map through IPCManager. Switching stream clears
 * params, so one submission only ever carries one stream's properties.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.SubStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.ThirdStreamEncode;
import com.aliyun.iot.ilop.herospeed.page.bean.VideoStreamEncode;
import com.aliyun.iot.ilop.herospeed.pop.DeviceSettingPop;
import com.aliyun.iot.ilop.herospeed.pop.InputInfoPop;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频参数设置
 */
public class VideoParamActivity extends BaseActivity{
    /**
     * Clickable rows; fixedrate, bitrate and iframe are hidden for MJPEG and, on some streams,
     * when smart encoding is on, and smartFra is toggled separately.
     */
    private RelativeLayout streamType,streamEncode,resolution,fixedrate,bitrate,iframe;
    /**
     * Value labels for each row; bitrateCon and iframeCon also hold the user's pending input,
     * which getSubmitData reads back and compares with the bean.
     */
    private TextView streamTypeCon,streamEncodeCon,resolutionCon,fixedCon,bitrateCon,iframeCon,frameRateRight,samrtTitle;
    private TitleView mTitleView;
    private LinearLayout submitLin;
    private DeviceSettingPop sourcePop;
    private InputInfoPop inputInfoPop;
    /**
     * Stream labels offered by the stream picker, two or three entries depending on supportFluent;
     * the list index is the stream index used by currentStreamSelect.
     */
    private List<String> streams = new ArrayList<>();
    /**
     * Bitrate type labels in a fixed order: index 0 is variable and index 1 is fixed, matching the
     * numeric BitrateType values stored in the beans and sent to the device.
     */
    private List<String> bitRateType = new ArrayList<>();
    private TipPop mTipPop;
    private SubStreamEncode subStream;
    private ThirdStreamEncode thirdStream;
    /**
     * Current settings of each stream as received from the Intent; they are only read here and
     * serve as the baseline that edits are compared against.
     */
    private VideoStreamEncode mainStream;
    /**
     * Pending changes keyed by device property name with suffix 1, 2 or 3 for the selected stream;
     * values are Integer, except resolution and support lists, which are String.
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * Action codes passed to showPopAction and showInputPop to tell which row opened the dialog
     * and how its result is applied.
     */
    private static final int STREAMTYPE_ACTION = 1;
    private static final int STREAMENCODE_ACTION = 2;
    private static final int STREAMRESO_ACTION = 3;
    private static final int BITRATETYPE_ACTION = 4;
    private static final int BITAATION_ACTION = 5;
    private static final int IFRAMEINTER_ACTION = 6;
    private SeekBar frameRate;
    private ToggleButton smart_switch;
    /**
     * Selected stream: 0 main, 1 sub, 2 third; it picks the bean, the key suffix and the property
     * name wrapping the request.
     */
    private int currentStreamSelect = 0;
    private String iotId = "";
    /**
     * When true the third stream is offered; otherwise the picker only yields 0 or 1, so
     * thirdStream is never read.
     */
    private boolean isSupportFluent = false;
    /**
     * Container of the smart encoding switch and its title; shown only for the main stream.
     */
    private FrameLayout smartFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView binds the views that settingView writes to, and getStreamData
        // must load mainStream before settingView(0) reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_param);
        initView();
        initPop();
        getStreamData();
        // Starts on the main stream, matching the initial currentStreamSelect of 0.
        settingView(0);
    }

    private void initPop() {
        // One DeviceSettingPop is created once and reused by every list picker; showPopAction
        // replaces its content and listener on each use.
        if(sourcePop == null){
            sourcePop = (DeviceSettingPop) new DeviceSettingPop(this).createPopup();
        }
    }

    /**
     * Shows a confirmation dialog before submitting; the text warns of a restart when the pending
     * smart encoding flag of the selected stream differs from the bean's value, and both confirm
     * paths submit the same way.
     */
    private void showTipPop() {
        //智能编码开关有改动时提示设备将重启
        boolean isShare = true;
        if(currentStreamSelect == 0){
            if(!params.containsKey("SmartEncodeEnable1")){
                isShare = true;
            }else{
                // Compares the bean's boolean as 0/1 with the Integer the switch listener stored;
                // e.g. bean true (1) and pending 0 gives isShare false, so the restart text is
                // shown.
                isShare = (mainStream.isSmartEncodeEnable1() ? 1 : 0) == (int)params.get("SmartEncodeEnable1");
            }
        }else if(currentStreamSelect == 1){
            if(!params.containsKey("SmartEncodeEnable2")){
                isShare = true;
            }else{
                isShare = (subStream.isSmartEncodeEnable2() ? 1 : 0) == (int)params.get("SmartEncodeEnable2");
            }
        }else if(currentStreamSelect == 2){
            if(!params.containsKey("SmartEncodeEnable3")){
                isShare = true;
            }else{
                isShare = (thirdStream.isSmartEncodeEnable3() ? 1 : 0) == (int)params.get("SmartEncodeEnable3");
            }
        }
        // A new TipPop is built on every submit click rather than reused.
        mTipPop = (TipPop) new TipPop(this).createPopup();
        if(!isShare){
            mTipPop.setContentText(getString(R.string.alarm_area_sure_restart)).sureTextOnClickListener(v -> {
                mTipPop.dismiss();
                // The progress dialog opened here is closed later by the setProperties callback in
                // updateSettingOnly.
                showProgressDialog();
                getSubmitData();
            }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        }else{
            mTipPop.setContentText(getString(R.string.alarm_area_sure)).sureTextOnClickListener(v -> {
                mTipPop.dismiss();
                showProgressDialog();
                getSubmitData();
            }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        }
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * Opens a text input dialog prefilled with the current label; on confirm the input is checked
     * against a range and written back to the label only, so the value reaches params later
     * through getSubmitData.
     */
    private void showInputPop(String defaultContent, int action) {
        inputInfoPop = (InputInfoPop) new InputInfoPop(this).createPopup();
        inputInfoPop.setDefaultEdittext(defaultContent);
        // Numeric keyboard for bitrate and I-frame input; both callers in initView pass one of
        // these two actions.
        if(action == IFRAMEINTER_ACTION || action == BITAATION_ACTION)
            inputInfoPop.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        inputInfoPop.sureTextOnClickListener(v -> {
            if(action == BITAATION_ACTION){
                String con = inputInfoPop.getEdtText();
                // Empty input and more than six characters are rejected before parsing, so
                // Integer.parseInt never sees a value above 999999 and cannot overflow.
                if(con.equals("") || con.length() > 6){
                    Toast.makeText(this,getString(R.string.video_param_setting_nofit),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepted bitrate range is 32 to 16384 inclusive; e.g. "20" shows the toast and
                // keeps the dialog open, while "2048" is written to the label.
                if(Integer.parseInt(con) < 32 || Integer.parseInt(con) > 16384){
                    Toast.makeText(this,getString(R.string.video_param_setting_nofit),Toast.LENGTH_SHORT).show();
                    return;
                }
                bitrateCon.setText(inputInfoPop.getEdtText());
            }else if(action == IFRAMEINTER_ACTION){
                String con = inputInfoPop.getEdtText();
                if(con.equals("") || con.length() > 6){
                    Toast.makeText(this,getString(R.string.video_param_setting_nofit),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepted I-frame interval range is 1 to 400 inclusive; e.g. "0" or "500" is
                // rejected with the same toast.
                if(Integer.parseInt(con) < 1 || Integer.parseInt(con) > 400){
                    Toast.makeText(this,getString(R.string.video_param_setting_nofit),Toast.LENGTH_SHORT).show();
                    return;
                }
                iframeCon.setText(inputInfoPop.getEdtText());
            }
            // Reached only after valid input, since each failed check returns before this, leaving
            // the dialog open for correction.
            inputInfoPop.dismiss();
        }).cancelTextOnClickListener(v -> inputInfoPop.dismiss());
        inputInfoPop.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);
    }

    /**
     * Linear search for the first list entry equal to con; returns its index, or 0 when nothing
     * matches or the list is empty, e.g. "H265" in [H264, H265] gives 1 and "AVS" gives 0.
     */
    private int getPositionFromContent(String con, List<String> params) {
        int position = 0;
        for(int i=0;i<params.size();i++){
            if(con.equals(params.get(i))){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Maps a codec name to the numeric code the device uses, the reverse of getEncodeType; e.g.
     * "H265" gives 3. Unknown names give 0, whereas getEncodeType maps unknown codes to "H264", so
     * the two only round-trip for the five listed names.
     */
    private int getEncodeTypePos(String streamEncode){
        if(streamEncode.equals("JPEG")){
            return 0;
        }else if(streamEncode.equals("MJPEG4")){
            return 1;
        }else if(streamEncode.equals("H264")){
            return 2;
        }else if(streamEncode.equals("H265")){
            return 3;
        }else if(streamEncode.equals("MJPEG")){
            return 4;
        }else{
            return 0;
        }
    }

    /**
     * Shared list picker: shows the given labels with position preselected, and on OK applies the
     * chosen index according to action, updating labels, row visibility and params.
     */
    private void showPopAction(View view,int action,List<String> streams,int position){
        sourcePop.settingContent(streams);
        sourcePop.setChoosePosition(position);
        // The listener is replaced on every call, so only the action of the most recently opened
        // picker is applied.
        sourcePop.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = sourcePop.getChooseResult();
                sourcePop.dismiss();
                // -1 means nothing was chosen, so the dialog closes without changes.
                if(result == -1){
                    return;
                }
                if(action == STREAMTYPE_ACTION){
                    // Picking the stream already shown keeps its pending edits.
                    if(result == currentStreamSelect)
                        return;
                    // settingView runs before the switch and clear below; setChecked inside it can
                    // fire the switch listener, which writes a smart flag under the old stream's
                    // key, and the following clear removes that entry along with all other edits.
                    settingView(result);
                    currentStreamSelect = result;
                    params.clear();
                }else if(action == STREAMENCODE_ACTION){
                    if(currentStreamSelect == 0){
                        // Original codec code of the main stream, used below to detect whether the
                        // pick differs from the device.
                        int streamEncode = mainStream.getVideoEncodingType1();
                        String newEncode = "";
                        // Supported codecs are a colon-separated string; result indexes the same
                        // split that the streamEncode click handler built for the picker, and a
                        // value without a colon is a one-entry list.
                        if(mainStream.getEncodingSupport1().contains(":")){
                            newEncode = mainStream.getEncodingSupport1().split(":")[result];
                        }else{
                            newEncode = mainStream.getEncodingSupport1();
                        }
                        // MJPEG on the main stream hides bitrate type, bitrate and I-frame rows
                        // and shows 1920x1080 as the resolution label; that label is not added to
                        // params.
                        if(newEncode.equals("MJPEG")){
                            fixedrate.setVisibility(View.GONE);
                            bitrate.setVisibility(View.GONE);
                            iframe.setVisibility(View.GONE);
                            resolutionCon.setText("1920x1080");
                        }else{
                            resolutionCon.setText(mainStream.getResolution1());
                            fixedrate.setVisibility(View.VISIBLE);
                            bitrate.setVisibility(View.VISIBLE);
                            iframe.setVisibility(View.VISIBLE);
                        }
                        streamEncodeCon.setText(newEncode);
                        // The smart row is shown only for H264 or H265, with a title such as
                        // "H265+".
                        if(currentStreamSelect == 0){
                            if(newEncode.equals("H264") || newEncode.equals("H265")){
                                smartFra.setVisibility(View.VISIBLE);
                                samrtTitle.setText(newEncode + "+");
                            }else{
                                smartFra.setVisibility(View.GONE);
                            }
                        }else{
                            smartFra.setVisibility(View.GONE);
                        }
                        // Re-picking the device's current codec returns before writing params.
                        if(newEncode.equals(getEncodeType(streamEncode))){
                            params.remove("VideoEncodingType1");
                            return;
                        }
                        // The codec is stored as its numeric code, e.g. "H264" becomes 2.
                        params.put("VideoEncodingType1",getEncodeTypePos(newEncode));
                    }else if(currentStreamSelect == 1){
                        // Sub stream: same handling as the main stream, except the resolution
                        // label is not changed and the smart row is always hidden.
                        int streamEncode = subStream.getVideoEncodingType2();
                        String newEncode = "";
                        if(subStream.getEncodingSupport2().contains(":")){
                            newEncode = subStream.getEncodingSupport2().split(":")[result];
                        }else{
                            newEncode = subStream.getEncodingSupport2();
                        }
                        if(newEncode.equals("MJPEG")){
                            fixedrate.setVisibility(View.GONE);
                            bitrate.setVisibility(View.GONE);
                            iframe.setVisibility(View.GONE);
                        }else{
                            fixedrate.setVisibility(View.VISIBLE);
                            bitrate.setVisibility(View.VISIBLE);
                            iframe.setVisibility(View.VISIBLE);
                        }
                        streamEncodeCon.setText(newEncode);
                        smartFra.setVisibility(View.GONE);
                        if(newEncode.equals(getEncodeType(streamEncode))){
                            params.remove("VideoEncodingType2");
                            return;
                        }
                        params.put("VideoEncodingType2",getEncodeTypePos(newEncode));
                    }else if(currentStreamSelect == 2){
                        // Third stream: handled the same way as the sub stream, writing
                        // VideoEncodingType3.
                        int streamEncode = thirdStream.getVideoEncodingType3();
                        String newEncode = "";
                        if(thirdStream.getEncodingSupport3().contains(":")){
                            newEncode = thirdStream.getEncodingSupport3().split(":")[result];
                        }else{
                            newEncode = thirdStream.getEncodingSupport3();
                        }
                        if(newEncode.equals("MJPEG")){
                            fixedrate.setVisibility(View.GONE);
                            bitrate.setVisibility(View.GONE);
                            iframe.setVisibility(View.GONE);
                        }else{
                            fixedrate.setVisibility(View.VISIBLE);
                            bitrate.setVisibility(View.VISIBLE);
                            iframe.setVisibility(View.VISIBLE);
                        }
                        streamEncodeCon.setText(newEncode);
                        smartFra.setVisibility(View.GONE);
                        if(newEncode.equals(getEncodeType(streamEncode))){
                            params.remove("VideoEncodingType3");
                            return;
                        }
                        params.put("VideoEncodingType3",getEncodeTypePos(newEncode));
                    }
                }else if(action == STREAMRESO_ACTION){
                    if(currentStreamSelect == 0){
                        // Despite its name, streamEncode here holds the index of the current
                        // resolution within the supported list; it stays 0 when the list has a
                        // single entry.
                        int streamEncode = 0;
                        String content = "";
                        if(mainStream.getResolutionSupport1() != null && mainStream.getResolutionSupport1().contains(":")){
                            // E.g. support "1920x1080:1280x720" with current "1280x720" gives
                            // index 1, so picking index 1 again returns before writing params.
                            streamEncode = getPositionFromContent(mainStream.getResolution1(),Arrays.asList(mainStream.getResolutionSupport1().split(":")));
                            // Returns "" if result is past the end of the list.
                            content = getContentFromList(result,mainStream.getResolutionSupport1());
                        }else{
                            content = getContentFromList(result,mainStream.getResolutionSupport1());
                        }
                        // The smart row is hidden for 2304x1296 and shown for any other
                        // resolution only while H264 or H265 is selected.
                        if(content.equals("2304x1296")){
                            smartFra.setVisibility(View.GONE);
                        }else if(streamEncodeCon.getText().toString().equals("H264") || streamEncodeCon.getText().toString().equals("H265")){
                            smartFra.setVisibility(View.VISIBLE);
                        }
                        resolutionCon.setText(content);
                        if(result == streamEncode){
                            params.remove("Resolution1");
                            return;
                        }
                        // Resolution is stored as its text, unlike the codec, which is stored as a
                        // number.
                        params.put("Resolution1",content);
                    }else if(currentStreamSelect == 1){
                        int streamEncode = 0;
                        String content = "";
                        if(subStream.getResolutionSupport2() != null && subStream.getResolutionSupport2().contains(":")){
                            // Sub and third streams compare the same way but never touch the smart
                            // row.
                            streamEncode = getPositionFromContent(subStream.getResolution2(),Arrays.asList(subStream.getResolutionSupport2().split(":")));
                            content = getContentFromList(result,subStream.getResolutionSupport2());
                        }else{
                            content = subStream.getResolutionSupport2();
                        }
                        resolutionCon.setText(content);
                        if(result == streamEncode){
                            params.remove("Resolution2");
                            return;
                        }
                        params.put("Resolution2",content);
                    }else if(currentStreamSelect == 2){
                        int streamEncode = 0;
                        String content = "";
                        if(thirdStream.getResolutionSupport3() != null && thirdStream.getResolutionSupport3().contains(":")){
                            streamEncode = getPositionFromContent(thirdStream.getResolution3(),Arrays.asList(thirdStream.getResolutionSupport3().split(":")));
                            content = getContentFromList(result,thirdStream.getResolutionSupport3());
                        }else{
                            content = thirdStream.getResolutionSupport3();
                        }
                        resolutionCon.setText(content);
                        if(result == streamEncode){
                            params.remove("Resolution3");
                            return;
                        }
                        params.put("Resolution3",content);
                    }
                }else if(action == BITRATETYPE_ACTION){
                    // The chosen index is itself the BitrateType value: 0 variable, 1 fixed, as
                    // ordered in bitRateType.
                    int fixType = 0;
                    String fixedrateType = "";
                    if(currentStreamSelect == 0){
                        fixType = mainStream.getBitrateType1();
                        fixedrateType = "BitrateType1";
                    }else if(currentStreamSelect == 1){
                        fixType = subStream.getBitrateType2();
                        fixedrateType = "BitrateType2";
                    }else if(currentStreamSelect == 2){
                        fixType = thirdStream.getBitrateType3();
                        fixedrateType = "BitrateType3";
                    }
                    // The label comes straight from the list at the chosen index.
                    fixedCon.setText(bitRateType.get(result));
                    if(result == fixType){
                        params.remove(fixedrateType);
                        return;
                    }
                    // Stored under BitrateType1, 2 or 3 by the selected stream; if
                    // currentStreamSelect were outside 0 to 2 the key would be "".
                    params.put(fixedrateType,result);
                }
            }
        });
        // Centered in the window; the row view is used only as the anchor token.
        sourcePop.showAtLocation(view, Gravity.CENTER,0,0);
    }

    /**
     * Loads the bitrate type labels, the three stream beans, the fluent-support flag and the
     * device id from the Intent, and builds the stream picker list.
     */
    private void getStreamData() {
        //初始化固定比例的值
        bitRateType.add(getResources().getString(R.string.alarm_video_setting_variable));
        // The order of these two adds defines the 0/1 meaning that settingView and the
        // BITRATETYPE_ACTION branch depend on.
        bitRateType.add(getResources().getString(R.string.alarm_video_setting_fixbit));
        Intent intent = getIntent();
        mainStream = (VideoStreamEncode) intent.getSerializableExtra("mainStream");
        subStream = (SubStreamEncode) intent.getSerializableExtra("subStream");
        thirdStream = (ThirdStreamEncode) intent.getSerializableExtra("thirdStream");
        isSupportFluent = intent.getBooleanExtra("supportFluent",false);
        // Without support, only main and sub labels exist, so the stream picker can never select
        // index 2.
        if(isSupportFluent){
            streams.add(getResources().getString(R.string.alarm_video_setting_maintype));
            streams.add(getResources().getString(R.string.alarm_video_setting_substream));
            streams.add(getResources().getString(R.string.alarm_video_setting_thirdstream));
        }else{
            streams.add(getResources().getString(R.string.alarm_video_setting_maintype));
            streams.add(getResources().getString(R.string.alarm_video_setting_substream));
        }
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        iotId = intent.getStringExtra("iotId");
    }

    /**
     * Picks entry result from a colon-separated list; returns "" for null or empty input, a
     * negative index or an index past the end, and the whole string when it has no colon. E.g.
     * ("1920x1080:1280x720", 1) gives "1280x720", and index 5 gives "".
     */
    private String getContentFromList(int result, String resolutionSupport1) {
        if(resolutionSupport1 == null || resolutionSupport1.equals("") || result < 0)
            return "";
        if(!resolutionSupport1.contains(":")){
            return resolutionSupport1;
        }
        List<String> lists = Arrays.asList(resolutionSupport1.split(":"));
        if(result < lists.size()){
            return lists.get(result);
        }
        return "";
    }

    /**
     * Copies one bean's values into every label, the seek bar and the switch, and sets row
     * visibility from its codec and smart flag; it does not write params itself, but setChecked
     * may trigger the switch listener.
     */
    private void settingView(int currentStream) {
        if(currentStream == 0){
            streamTypeCon.setText(getResources().getString(R.string.alarm_video_setting_maintype));
            streamEncodeCon.setText(getEncodeType(mainStream.getVideoEncodingType1()));
            // MJPEG on the main stream shows a fixed 1920x1080 label and hides the three rate
            // rows.
            if(getEncodeType(mainStream.getVideoEncodingType1()).equals("MJPEG")){
                resolutionCon.setText("1920x1080");
                fixedrate.setVisibility(View.GONE);
                bitrate.setVisibility(View.GONE);
                iframe.setVisibility(View.GONE);
            }else{
                resolutionCon.setText(mainStream.getResolution1());
                bitrate.setVisibility(View.VISIBLE);
                // With smart encoding on, bitrate stays visible but bitrate type and I-frame rows
                // are hidden.
                if(mainStream.isSmartEncodeEnable1()){
                    fixedrate.setVisibility(View.GONE);
                    iframe.setVisibility(View.GONE);
                }else{
                    fixedrate.setVisibility(View.VISIBLE);
                    iframe.setVisibility(View.VISIBLE);
                }
            }
            // The bitrate label is filled even when its row is hidden; getSubmitData compares it
            // with the bean, so an unchanged value adds nothing.
            bitrateCon.setText(""+mainStream.getBitRate1());
            // 0 shows variable; any other value shows fixed.
            if(mainStream.getBitrateType1() == 0){
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_variable));
            }else{
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_fixbit));
            }
            iframeCon.setText(""+mainStream.getIFrameInterval1());
            // Max is set before progress so the new progress is not clamped by the previous
            // stream's maximum.
            frameRate.setMax(mainStream.getMaxFrameRate1());
            frameRate.setProgress(mainStream.getCurrentFrameRate1());
            frameRateRight.setText(mainStream.getCurrentFrameRate1()+"fps");
            // If this changes the switch state, the listener stores SmartEncodeEnable1 as 1 or 0;
            // a stored value equal to the bean does not trigger the restart warning in showTipPop.
            smart_switch.setChecked(mainStream.isSmartEncodeEnable1());
            // The resolution check below runs last, so on the main stream it decides the smart
            // row's final visibility: hidden for 2304x1296, shown otherwise only for H264 or H265.
            if(getEncodeType(mainStream.getVideoEncodingType1()).equals("H264") || getEncodeType(mainStream.getVideoEncodingType1()).equals("H265")){
                smartFra.setVisibility(View.VISIBLE);
                samrtTitle.setText(getEncodeType(mainStream.getVideoEncodingType1()) + "+");
            }else{
                smartFra.setVisibility(View.GONE);
            }
            if(mainStream.getResolution1().equals("2304x1296")){
                smartFra.setVisibility(View.GONE);
            }else if(getEncodeType(mainStream.getVideoEncodingType1()).equals("H264") || getEncodeType(mainStream.getVideoEncodingType1()).equals("H265")){
                smartFra.setVisibility(View.VISIBLE);
            }
        }else if(currentStream == 1){
            streamTypeCon.setText(getResources().getString(R.string.alarm_video_setting_substream));
            streamEncodeCon.setText(getEncodeType(subStream.getVideoEncodingType2()));
            // The sub stream shows its own resolution even for MJPEG; only the main stream
            // substitutes 1920x1080.
            resolutionCon.setText(subStream.getResolution2());
            bitrateCon.setText(""+subStream.getBitRate2());
            if(getEncodeType(subStream.getVideoEncodingType2()).equals("MJPEG")){
                fixedrate.setVisibility(View.GONE);
                bitrate.setVisibility(View.GONE);
                iframe.setVisibility(View.GONE);
            }else{
                fixedrate.setVisibility(View.VISIBLE);
                bitrate.setVisibility(View.VISIBLE);
                iframe.setVisibility(View.VISIBLE);
                // The smart flag hides bitrate type and I-frame rows here too, although the smart
                // row itself stays hidden for this stream.
                if(subStream.isSmartEncodeEnable2()){
                    fixedrate.setVisibility(View.GONE);
                    iframe.setVisibility(View.GONE);
                }else{
                    fixedrate.setVisibility(View.VISIBLE);
                    iframe.setVisibility(View.VISIBLE);
                }
            }
            // Always made visible for sub and third streams; no branch here hides it.
            resolution.setVisibility(View.VISIBLE);
            if(subStream.getBitrateType2() == 0){
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_variable));
            }else{
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_fixbit));
            }
            iframeCon.setText(""+subStream.getIFrameInterval2());
            frameRate.setMax(subStream.getMaxFrameRate2());
            frameRate.setProgress(subStream.getCurrentFrameRate2());
            frameRateRight.setText(subStream.getCurrentFrameRate2()+"fps");
            smart_switch.setChecked(subStream.isSmartEncodeEnable2());
            // The smart row is never shown for the sub stream.
            smartFra.setVisibility(View.GONE);
        }else if(currentStream == 2){
            // The third stream mirrors the sub stream, reading the bean's ...3 getters.
            streamTypeCon.setText(getResources().getString(R.string.alarm_video_setting_thirdstream));
            streamEncodeCon.setText(getEncodeType(thirdStream.getVideoEncodingType3()));
            resolutionCon.setText(thirdStream.getResolution3());
            bitrateCon.setText(""+thirdStream.getBitRate3());
            if(getEncodeType(thirdStream.getVideoEncodingType3()).equals("MJPEG")){
                fixedrate.setVisibility(View.GONE);
                bitrate.setVisibility(View.GONE);
                iframe.setVisibility(View.GONE);
            }else{
                fixedrate.setVisibility(View.VISIBLE);
                bitrate.setVisibility(View.VISIBLE);
                iframe.setVisibility(View.VISIBLE);
                if(thirdStream.isSmartEncodeEnable3()){
                    fixedrate.setVisibility(View.GONE);
                    iframe.setVisibility(View.GONE);
                }else{
                    fixedrate.setVisibility(View.VISIBLE);
                    iframe.setVisibility(View.VISIBLE);
                }
            }
            resolution.setVisibility(View.VISIBLE);
            if(thirdStream.getBitrateType3() == 0){
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_variable));
            }else{
                fixedCon.setText(getResources().getString(R.string.alarm_video_setting_fixbit));
            }
            iframeCon.setText(""+thirdStream.getIFrameInterval3());
            frameRate.setMax(thirdStream.getMaxFrameRate3());
            frameRate.setProgress(thirdStream.getCurrentFrameRate3());
            frameRateRight.setText(thirdStream.getCurrentFrameRate3()+"fps");
            smart_switch.setChecked(thirdStream.isSmartEncodeEnable3());
            smartFra.setVisibility(View.GONE);
        }
    }

    /**
     * 修改视频参数项
     */
    private void getSubmitData(){
        // The labels hold either the bean's value or input that passed showInputPop's checks, so
        // they parse as small integers; only values differing from the bean are added, e.g. bean
        // 2048 with label 4096 adds BitRate1 = 4096.
        String bitrate = bitrateCon.getText().toString();
        String iframe = iframeCon.getText().toString();
        if(currentStreamSelect == 0){
            if(!bitrate.equals("") && Integer.parseInt(bitrate) != mainStream.getBitRate1())
                params.put("BitRate1",Integer.parseInt(bitrate));
            if(!iframe.equals("") && Integer.parseInt(iframe) != mainStream.getIFrameInterval1())
                params.put("IFrameInterval1",Integer.parseInt(iframe));
        }else if(currentStreamSelect == 1){
            if(!bitrate.equals("") && Integer.parseInt(bitrate) != subStream.getBitRate2())
                params.put("BitRate2",Integer.parseInt(bitrate));
            if(!iframe.equals("") && Integer.parseInt(iframe) != subStream.getIFrameInterval2())
                params.put("IFrameInterval2",Integer.parseInt(iframe));
        }else if(currentStreamSelect == 2){
            if(!bitrate.equals("") && Integer.parseInt(bitrate) != thirdStream.getBitRate3())
                params.put("BitRate3",Integer.parseInt(bitrate));
            if(!iframe.equals("") && Integer.parseInt(iframe) != thirdStream.getIFrameInterval3())
                params.put("IFrameInterval3",Integer.parseInt(iframe));
        }
        //对于其他值，需要全部提交
        setttingOtherParam(currentStreamSelect);
    }

    /**
     * 补全其他视频参数并提交
     */
    private void setttingOtherParam(int currentStream) {
        // Fills every property of the selected stream that is not already pending from its bean,
        // then submits, so the request always carries the stream's full property set while user
        // edits already in params take precedence. E.g. with only BitRate1 edited, the other nine
        // main-stream keys come from mainStream.
        if(currentStream == 0){
            if(!params.containsKey("VideoEncodingType1")){
                params.put("VideoEncodingType1",mainStream.getVideoEncodingType1());
            }
            if(!params.containsKey("Resolution1")){
                params.put("Resolution1",mainStream.getResolution1());
            }
            if(!params.containsKey("CurrentFrameRate1")){
                params.put("CurrentFrameRate1",mainStream.getCurrentFrameRate1());
            }
            if(!params.containsKey("MaxFrameRate1")){
                params.put("MaxFrameRate1",mainStream.getMaxFrameRate1());
            }
            if(!params.containsKey("BitRate1")){
                params.put("BitRate1",mainStream.getBitRate1());
            }
            if(!params.containsKey("BitrateType1")){
                params.put("BitrateType1",mainStream.getBitrateType1());
            }
            if(!params.containsKey("IFrameInterval1")){
                params.put("IFrameInterval1",mainStream.getIFrameInterval1());
            }
            // The boolean is sent as 1 or 0, the same form the switch listener stores.
            if (!params.containsKey("SmartEncodeEnable1")) {
                if (mainStream.isSmartEncodeEnable1()) {
                    params.put("SmartEncodeEnable1", 1);
                } else {
                    params.put("SmartEncodeEnable1", 0);
                }
            }
            // The support lists are never edited on this screen, so they are sent back as
            // received.
            if (!params.containsKey("EncodingSupport1")) {
                params.put("EncodingSupport1", mainStream.getEncodingSupport1());
            }
            if (!params.containsKey("ResolutionSupport1")) {
                params.put("ResolutionSupport1", mainStream.getResolutionSupport1());
            }
        }else if(currentStream == 1){
            if(!params.containsKey("VideoEncodingType2")){
                params.put("VideoEncodingType2",subStream.getVideoEncodingType2());
            }
            if(!params.containsKey("Resolution2")){
                params.put("Resolution2",subStream.getResolution2());
            }
            if(!params.containsKey("CurrentFrameRate2")){
                params.put("CurrentFrameRate2",subStream.getCurrentFrameRate2());
            }
            if(!params.containsKey("MaxFrameRate2")){
                params.put("MaxFrameRate2",subStream.getMaxFrameRate2());
            }
            if(!params.containsKey("BitRate2")){
                params.put("BitRate2",subStream.getBitRate2());
            }
            if(!params.containsKey("BitrateType2")){
                params.put("BitrateType2",subStream.getBitrateType2());
            }
            if(!params.containsKey("IFrameInterval2")){
                params.put("IFrameInterval2",subStream.getIFrameInterval2());
            }
            if (!params.containsKey("SmartEncodeEnable2")) {
                if (subStream.isSmartEncodeEnable2()) {
                    params.put("SmartEncodeEnable2", 1);
                } else {
                    params.put("SmartEncodeEnable2", 0);
                }
            }
            if (!params.containsKey("EncodingSupport2")) {
                params.put("EncodingSupport2", subStream.getEncodingSupport2());
            }
            if (!params.containsKey("ResolutionSupport2")) {
                params.put("ResolutionSupport2", subStream.getResolutionSupport2());
            }
        }else if(currentStream == 2){
            if(!params.containsKey("VideoEncodingType3")){
                params.put("VideoEncodingType3",thirdStream.getVideoEncodingType3());
            }
            if(!params.containsKey("Resolution3")){
                params.put("Resolution3",thirdStream.getResolution3());
            }
            if(!params.containsKey("CurrentFrameRate3")){
                params.put("CurrentFrameRate3",thirdStream.getCurrentFrameRate3());
            }
            if(!params.containsKey("MaxFrameRate3")){
                params.put("MaxFrameRate3",thirdStream.getMaxFrameRate3());
            }
            if(!params.containsKey("BitRate3")){
                params.put("BitRate3",thirdStream.getBitRate3());
            }
            if(!params.containsKey("BitrateType3")){
                params.put("BitrateType3",thirdStream.getBitrateType3());
            }
            if(!params.containsKey("IFrameInterval3")){
                params.put("IFrameInterval3",thirdStream.getIFrameInterval3());
            }
            if (!params.containsKey("SmartEncodeEnable3")) {
                if (thirdStream.isSmartEncodeEnable3()) {
                    params.put("SmartEncodeEnable3", 1);
                } else {
                    params.put("SmartEncodeEnable3", 0);
                }
            }
            if (!params.containsKey("EncodingSupport3")) {
                params.put("EncodingSupport3", thirdStream.getEncodingSupport3());
            }
            if (!params.containsKey("ResolutionSupport3")) {
                params.put("ResolutionSupport3", thirdStream.getResolutionSupport3());
            }
        }
        // Passes the params field itself; updateSettingOnly nests that same map in the request.
        updateSettingOnly(iotId,params);
    }

    /**
     * Wraps the map under MainStreamProperty, SubStreamProperty or ThirdStreamProperty chosen by
     * currentStreamSelect, not by an argument, and sends it with setProperties; the callback ends
     * the progress dialog and, on success, closes the screen.
     */
    public void updateSettingOnly(String id,Map<String,Object> params){
        JSONObject request = new JSONObject();
        if(currentStreamSelect == 0){
            request.put("MainStreamProperty",params);
        }else if(currentStreamSelect == 1){
            request.put("SubStreamProperty",params);
        }else if(currentStreamSelect == 2){
            request.put("ThirdStreamProperty",params);
        }
        // The callback is run through runOnUiThread for toasts and finish, so it is not assumed to
        // arrive on the main thread.
        IPCManager.getInstance().getDevice(id).setProperties(request, new IPanelCallback() {
            @Override
            public void onComplete(boolean b, Object o) {
                // b false ends the wait without a message; b true with a result carries a JSON
                // object whose code decides success.
                if(b){
                    // A null or empty result ends handling here.
                    if(o == null || "".equals(String.valueOf(o))){
                        dismissProgressDialog();
                        return;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(String.valueOf(o));
                    // A result without a code key only ends the wait.
                    if(jsonObject.containsKey("code")){
                        // Any code other than 200 counts as failure; the device's message, when
                        // present, is shown as a toast.
                        if(jsonObject.getInteger("code") != 200){
                            //设置失败
                            if(jsonObject.containsKey("message")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(VideoParamActivity.this, jsonObject.getString("message"));
                                    }
                                });
                            }
                            dismissProgressDialog();
                            return;
                        }
                        Log.d("updateSettingOnly","updateSettingOnly success");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showToast(VideoParamActivity.this,R.string.video_param_setting_success);
                                // Closing the screen after success discards params along with the
                                // activity.
                                finish();
                            }
                        });
                    }else{
                        dismissProgressDialog();
                    }
                }else{
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Binds all views and wires the row, switch, seek bar and submit listeners; it must run before
     * settingView, which writes to these views.
     */
    private void initView() {
        mTitleView = findViewById(R.id.videoParamTitle);
        mTitleView.setTitle(getResources().getString(R.string.device_setting_videoencode));
        mTitleView.setRightImgVisibility(View.GONE);
        mTitleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        streamTypeCon = findViewById(R.id.streamTypeCon);
        streamEncodeCon = findViewById(R.id.streamEncodeCon);
        resolutionCon = findViewById(R.id.resolutionCon);
        bitrateCon = findViewById(R.id.bitrateCon);
        fixedCon = findViewById(R.id.fixedCon);
        iframeCon = findViewById(R.id.iframeCon);
        frameRate = findViewById(R.id.frameRateCon);
        frameRateRight = findViewById(R.id.frameRateRight);
        submitLin = findViewById(R.id.submitLin);
        samrtTitle = findViewById(R.id.samrtTitle);
        smart_switch = findViewById(R.id.smart_switch);
        smartFra = findViewById(R.id.smartFra);
        // Stores the switch state as 1 or 0 in params under SmartEncodeEnable1 or
        // SmartEncodeEnable2 depending on currentStreamSelect; it fires for changes made by
        // settingView as well as by the user.
        smart_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(currentStreamSelect == 0){
                    params.put("SmartEncodeEnable1",isChecked ? 1 : 0);
                }else if(currentStreamSelect == 1){
                    params.put("SmartEncodeEnable2",isChecked ? 1 : 0);
                }else if(currentStreamSelect == 2){
                    params.put("SmartEncodeEnable3",isChecked ? 1 : 0);
                }
            }
        });
        submitLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only after the user confirms in the tip dialog.
                showTipPop();
            }
        });
        frameRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label; 0 is shown as 1 fps because the lowest
                // accepted frame rate is 1.
                if(fromUser){
                    if(progress == 0)
                        progress = 1;
                    frameRateRight.setText(progress+"fps");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the value, raised to 1 if 0, is stored only if it differs from the
                // bean's current frame rate; e.g. bean 25 and release at 15 stores 15.
                int leve = seekBar.getProgress();
                if(leve == 0)
                    leve = 1;
                if(currentStreamSelect == 0){
                    if(leve != mainStream.getCurrentFrameRate1()){
                        params.put("CurrentFrameRate1",leve);
                    }
                }else if(currentStreamSelect == 1){
                    if(leve != subStream.getCurrentFrameRate2()){
                        params.put("CurrentFrameRate2",leve);
                    }
                }else if(currentStreamSelect == 2){
                    if(leve != thirdStream.getCurrentFrameRate3()){
                        params.put("CurrentFrameRate3",leve);
                    }
                }
            }
        });
        streamType = findViewById(R.id.streamType);
        streamType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the stream whose label is shown, falling back to 0 if the text
                // matches none.
                showPopAction(streamType,STREAMTYPE_ACTION,streams,getPositionFromContent(streamTypeCon.getText().toString(),streams));
            }
        });
        streamEncode = findViewById(R.id.streamEncode);
        streamEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the codec list from the selected stream's colon-separated support string
                // and preselects the shown codec; an empty or null support string opens no picker.
                int choosePosition = 0;
                List<String> encodeList = new ArrayList<>();
                if(currentStreamSelect == 0){
                    if(mainStream.getEncodingSupport1() == null || mainStream.getEncodingSupport1().equals(""))
                        return;
                    if(mainStream.getEncodingSupport1().contains(":")){
                        encodeList = Arrays.asList(mainStream.getEncodingSupport1().split(":"));
                    }else{
                        encodeList.add(mainStream.getEncodingSupport1());
                    }
                    choosePosition = getPositionFromContent(streamEncodeCon.getText().toString(),encodeList);
                }else if(currentStreamSelect == 1){
                    if(subStream.getEncodingSupport2() == null || subStream.getEncodingSupport2().equals(""))
                        return;
                    if(subStream.getEncodingSupport2().contains(":")){
                        encodeList = Arrays.asList(subStream.getEncodingSupport2().split(":"));
                    }else{
                        encodeList.add(subStream.getEncodingSupport2());
                    }
                    choosePosition = getPositionFromContent(streamEncodeCon.getText().toString(),encodeList);
                }else if(currentStreamSelect == 2){
                    if(thirdStream.getEncodingSupport3() == null || thirdStream.getEncodingSupport3().equals(""))
                        return;
                    if(thirdStream.getEncodingSupport3().contains(":")){
                        encodeList = Arrays.asList(thirdStream.getEncodingSupport3().split(":"));
                    }else{
                        encodeList.add(thirdStream.getEncodingSupport3());
                    }
                    choosePosition = getPositionFromContent(streamEncodeCon.getText().toString(),encodeList);
                }
                showPopAction(streamEncode,STREAMENCODE_ACTION,encodeList,choosePosition);
            }
        });
        resolution = findViewById(R.id.resolution);
        resolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> resolutionList = new ArrayList<>();
                int choosePosition = 0;
                if(currentStreamSelect == 0){
                    // With MJPEG selected on the main stream the resolution is not pickable,
                    // matching the fixed 1920x1080 label.
                    if(streamEncodeCon.getText().toString().equals("MJPEG"))
                        return;
                    // An empty or null support string becomes a one-entry list holding "", so the
                    // picker still opens.
                    if(mainStream.getResolutionSupport1() == null || mainStream.getResolutionSupport1().equals("")){
                        resolutionList.add("");
                    }
                    else if(mainStream.getResolutionSupport1().contains(":")){
                        resolutionList = Arrays.asList(mainStream.getResolutionSupport1().split(":"));
                    }else{
                        resolutionList.add(mainStream.getResolutionSupport1());
                    }
                    choosePosition = getPositionFromContent(resolutionCon.getText().toString(),resolutionList);
                }else if(currentStreamSelect == 1){
                    // Sub and third streams have no MJPEG check and always open the resolution
                    // picker.
                    if(subStream.getResolutionSupport2() == null || subStream.getResolutionSupport2().equals("")){
                        resolutionList.add("");
                    }
                        else if(subStream.getResolutionSupport2().contains(":")){
                        resolutionList = Arrays.asList(subStream.getResolutionSupport2().split(":"));
                    }else{
                        resolutionList.add(subStream.getResolutionSupport2());
                    }
                    choosePosition = getPositionFromContent(resolutionCon.getText().toString(),resolutionList);
                }else if(currentStreamSelect == 2){
                    if(thirdStream.getResolutionSupport3() == null || thirdStream.getResolutionSupport3().equals("")){
                        resolutionList.add("");
                    }
                    else if(thirdStream.getResolutionSupport3().contains(":")){
                        resolutionList = Arrays.asList(thirdStream.getResolutionSupport3().split(":"));
                    }else{
                        resolutionList.add(thirdStream.getResolutionSupport3());
                    }
                    choosePosition = getPositionFromContent(resolutionCon.getText().toString(),resolutionList);
                }
                showPopAction(resolution,STREAMRESO_ACTION,resolutionList,choosePosition);
            }
        });
        fixedrate = findViewById(R.id.fixedrate);
        fixedrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the current bitrate type by matching the label text against
                // bitRateType.
                int choosePosition = getPositionFromContent(fixedCon.getText().toString(),bitRateType);
                showPopAction(fixedrate,BITRATETYPE_ACTION,bitRateType,choosePosition);
            }
        });
        bitrate = findViewById(R.id.bitrate);
        bitrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label is the dialog's default text, so confirming it unchanged adds
                // nothing at submit time.
                showInputPop(bitrateCon.getText().toString(),BITAATION_ACTION);
            }
        });
        iframe = findViewById(R.id.iframe);
        iframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPop(iframeCon.getText().toString(),IFRAMEINTER_ACTION);
            }
        });
    }

    /**
     * Maps the device's numeric codec code to its name; 0 to 4 give JPEG, MJPEG4, H264, H265 and
     * MJPEG, and any other value gives "H264", e.g. 3 gives "H265" and 9 gives "H264".
     */
    private String getEncodeType(int videoEncodingType1) {
        if(videoEncodingType1 == 0)
            return "JPEG";
        if(videoEncodingType1 == 1)
            return "MJPEG4";
        if(videoEncodingType1 == 2)
            return "H264";
        if(videoEncodingType1 == 3)
            return "H265";
        if(videoEncodingType1 == 4)
            return "MJPEG";
        return "H264";
    }
}
