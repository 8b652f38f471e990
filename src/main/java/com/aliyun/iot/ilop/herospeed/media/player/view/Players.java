/*
 * Lays out four video windows in a two-by-two grid and pages a device list through them four at a
 * time, or one device at a time after a double-click switches to single view. Each PlayerView
 * reports taps, double-taps and property results through the callback interfaces along with its
 * window index, and this class turns them into selection changes, toolbar icon updates and
 * EventBus posts. Three fields, currentPage, currentSelect and isSinglePlayer, together locate the
 * shown device: in grid mode its index is (currentPage-1)*4+currentSelect, and in single mode it
 * is currentPage-1. Stopping, releasing and starting playback are queued on one background
 * executor so they run in call order. setActivityContext must run before the other methods because
 * it binds the views.
 */
package com.aliyun.iot.ilop.herospeed.media.player.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.interf.PlayerNotfyInterface;
import com.aliyun.iot.ilop.herospeed.media.interf.PresetAndCuriseInterface;
import com.aliyun.iot.ilop.herospeed.media.player.NomalPlayerActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.DeviceFunStatus;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetCallbackResult;
import com.aliyun.iot.ilop.herospeed.page.bean.SuportOperation;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Players extends LinearLayout implements PlayerNotfyInterface, View.OnClickListener, PresetAndCuriseInterface {

    //预置点页面配置标识
    public static final int SETTINGPRESET=1;
    public static final int CLEARPRESET=2;
    public static final int MODIFYPRESET=3;
    public static final int CALLPRESET=4;
    //巡航页面配置标识
    public static final int EDITCURISE=1;
    public static final int CLEARCURISE=2;
    public static final int CURISEACTION=3;
    public static final int STOPCURISE=4;

    private LinearLayout top_operate;
    private LinearLayout topLin;
    private LinearLayout bottomLin;

    private ImageView voiceSetting;
    private ImageView streamSelect;

    private ImageView exoZoomTbtn;

    private TextView currentpageTxt;
    private NomalPlayerActivity activity;
    private List<PlayerView> players = new ArrayList<>();
    // Stops, releases and starts run here in the order they are asked for; one thread for every
    // player screen, so closing a screen leaves no thread behind.
    private static final ExecutorService playerThread = Executors.newSingleThreadExecutor();
    private List<LinearLayout> linearLayouts = new ArrayList<>();

    /**
     * Full ordered device list. A device's position here drives the page and window arithmetic
     * used throughout the class.
     */
    private List<HomeBean.DeviceBean> allDevices = new ArrayList<>();
    /**
     * Up to four devices on the grid page now shown, filled on the UI thread whenever a page is
     * loaded.
     */
    private List<HomeBean.DeviceBean> currentPageDevice = new ArrayList<>();

    /**
     * Index of the highlighted window, 0 to 3, which is also the index into players and
     * linearLayouts.
     */
    private int currentSelect=0;

    private boolean isSinglePlayer = false;

    //第一页和设备列表下标一致
    public int currentPage=1;

    private final int DEFAULT_STEP = 5;

    private ImageView hd;
    private ImageView bd;
    private ImageView fluent;
    private PopupWindow popupWindow;

    /**
     * The cruise id and the preset or cruise action type are remembered here, so that a later
     * request passing -1 can repeat the last one. Both start at -1.
     */
    private int operateCuriseId=-1;
    private int operateAction=-1;

    /**
     * Holds the list last produced for the set-cruise preset view (isConfig 2), for callers of
     * getLastsPresetsForCurise.
     */
    private List<PresetBean> lastsPresetsForCurise=new ArrayList<>();


    /**
     * This constructor does not inflate player_views_layout, so initView can only find the child
     * views when the attribute constructor was used.
     */
    public Players(Context context) {
        super(context);
    }

    public Players(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_views_layout,this);
    }

    /**
     * Binds all child views and registers this class as listener. The other methods index players
     * and linearLayouts, so they need this call to have run first.
     */
    public void setActivityContext(NomalPlayerActivity context){
        this.activity = context;
        initView();
    }

    private void initView(){
        top_operate=(LinearLayout)findViewById(R.id.top_operate);

        topLin=(LinearLayout) findViewById(R.id.topLin);
        bottomLin=(LinearLayout) findViewById(R.id.bottomLin);

        // The four rows are added in window order, so linearLayouts.get(i) is the row that holds
        // players.get(i).
        linearLayouts.add((LinearLayout)findViewById(R.id.playerOneLin));
        linearLayouts.add((LinearLayout)findViewById(R.id.playerTwoLin));
        linearLayouts.add((LinearLayout)findViewById(R.id.playerThreeLin));
        linearLayouts.add((LinearLayout)findViewById(R.id.playerFourLin));

        voiceSetting=(ImageView)findViewById(R.id.voiceSetting);
        streamSelect=(ImageView)findViewById(R.id.streamSelect);

        exoZoomTbtn=(ImageView)findViewById(R.id.exoZoomTbtn);

        currentpageTxt=(TextView) findViewById(R.id.currentpage);
        players.add((PlayerView)findViewById(R.id.playerOne));
        players.add((PlayerView)findViewById(R.id.playerTwo));
        players.add((PlayerView)findViewById(R.id.playerThree));
        players.add((PlayerView)findViewById(R.id.playerFour));

        voiceSetting.setOnClickListener(this);
        streamSelect.setOnClickListener(this);
        exoZoomTbtn.setOnClickListener(this);

        // Each PlayerView receives its own index i and reports it back as winNum in its callbacks,
        // which makes winNum a valid index into players.
        for(int i =0;i<players.size();i++){
            players.get(i).setPlayerNotfyInterface(activity,this,this,i);
        }
    }

    /**
     *selectWindow 改变的窗口
     *lastSelectedWindow 之前的窗口
     */
    private void changeWinSelect(int lastSelectedWindow,int selectWindow,HomeBean.DeviceBean bean){
        // Moving past either end wraps the selection around: asking for window 4 selects 0, and
        // asking for -1 selects 3. singlePlayerEdige relies on this when it steps one device left
        // or right.
        if(selectWindow>3){
            selectWindow=0;
            this.currentSelect=0;
        }else if(selectWindow==-1){
            selectWindow=3;
            this.currentSelect=3;
        }else{
            this.currentSelect=selectWindow;
        }
        // The previous window gets the plain background and the new one gets the highlight, so
        // only one window looks selected at a time.
        players.get(lastSelectedWindow).setBackgroundColor(getResources().getColor(R.color.color_333333));
        players.get(selectWindow).setBackgroundColor(getResources().getColor(R.color.test));

        activity.changeWinChangeTalk(bean);
        // When the previous window had sound on, it is turned off, so sound plays from at most the
        // newly chosen window. Either way the audio icon is reset to closed, because 2 is not the
        // open code 3.
        if(players.get(lastSelectedWindow).isSound){
            players.get(lastSelectedWindow).operateSound();
            changeAudioStatus(2);
        }else
            changeAudioStatus(2);

        // The stream icon is refreshed from the newly selected window's stored stream.
        int currentStream =players.get(currentSelect).getCurrentStream();
        showStreamStatus(currentStream);
    }

    /**
     * 只显示指定的窗口
     */
    private void changeWinShow(int operatePlayer){
        LogUtils.d("changeWinShow operatePlayer is "+operatePlayer);
        // Windows 0 and 1 sit in topLin and windows 2 and 3 in bottomLin, so only the row that
        // holds operatePlayer stays visible.
        if(operatePlayer<2){
            bottomLin.setVisibility(View.GONE);
            topLin.setVisibility(View.VISIBLE);
        }else{
            topLin.setVisibility(View.GONE);
            bottomLin.setVisibility(View.VISIBLE);
        }
        for(int i = 0;i<players.size();i++){
            if(i != operatePlayer){
                linearLayouts.get(i).setVisibility(View.GONE);
            }
            else{
                linearLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 双击时在单窗口和多窗口之间切换
     */
    private void doubleClickPlayer(int position){
        // Leaving single view: the hidden row and windows come back and the grid page is rebuilt
        // around the device that was being shown.
        if(isSinglePlayer){
            isSinglePlayer = false;
            if(position<2){
                bottomLin.setVisibility(View.VISIBLE);
            }else{
                topLin.setVisibility(View.VISIBLE);
            }
            for(int i = 0;i<players.size();i++){
                if(i != position){
                    linearLayouts.get(i).setVisibility(View.VISIBLE);
                }
            }
            // Turns the single-view device position back into a grid page. For example,
            // currentPage 6 (device 5) gives (6-1)/4+1 = 2.
            currentPage=(currentPage-1)/4+1;

            if(currentPage<1){
                currentPage=1;
            }
            int temp =(currentPage-1)*4;
            // Restarts every device on the page except the one in currentSelect, which kept
            // playing through single view.
            for(int i=temp;i<allDevices.size()&&i<temp+4;i++){
                int windowIndex = i%4;

                if(windowIndex!=currentSelect){
                    players.get(windowIndex).getProperties(allDevices.get(i).iotId);
                    Log.e("changeWinShow","doubleClickPlayer: i== "+i+" sn== "+(allDevices.get(i)!=null?allDevices.get(i).deviceName:""));
                    players.get(windowIndex).startPlay(allDevices.get(i));
                }
            }
            if(allDevices.size()>=4){
                // The page count is ceil(size/4). For example, 10 devices give "2/3". With fewer
                // than 4 devices the page count is written as 1.
                currentpageTxt.setText(currentPage+"/"+new Double(Math.ceil(allDevices.size()/4.0)).intValue());
            }else{
                currentpageTxt.setText(currentPage+"/"+1);
            }
        }else{
            // Entering single view: only the chosen window stays visible and the other windows are
            // stopped on the player thread.
            isSinglePlayer = true;
            if(position<2){
                bottomLin.setVisibility(View.GONE);
            }else{
                topLin.setVisibility(View.GONE);
            }
            for(int i = 0;i<players.size();i++){
                if(i != position)
                    linearLayouts.get(i).setVisibility(View.GONE);
                if(i!=currentSelect)
                    stopCurrentPlayer(i);
            }
            // currentPage now holds the device position plus one. For example, page 2 with window
            // 1 selected gives (2-1)*4+1+1 = 6, and with 10 devices the label shows "6/10".
            currentPage=(currentPage-1)*4+currentSelect+1;
            currentpageTxt.setText(currentPage+"/"+allDevices.size());
        }
    }

    /**
     * params int winNum 窗口序号，HomeBean.DeviceBean currentDevice 当前设备
     */
    @Override
    public void playerWinSelect(int winNum, HomeBean.DeviceBean currentDevice) {
        //是否是第一次选中窗口（第一次选中窗口，只改变选中状态，不做横屏或全屏操作）
        if(winNum==currentSelect){
            // A repeat tap on the selected window only acts while that window's player status is
            // 3. In portrait it toggles the top toolbar; in landscape it only hides it.
            if(players.get(currentSelect).getPlayerStatus()!= 3){
                return;
            }
            if(activity.isPortrait()){
                if(top_operate.isShown()){
                    top_operate.setVisibility(View.GONE);
                }else{
                    top_operate.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(EventResult.getResult("Playerportrait",winNum,currentDevice));
            }else{
                Log.d("playerWinSelect","press PLAYER_LANDSPACE");
                if(top_operate.isShown()){
                    top_operate.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(EventResult.getResult("Playerlandspace",winNum,currentDevice));
            }
        }else{
            // A tap on a different window first hides the toolbar, then moves the selection, then
            // announces the new window and its device.
            if(top_operate.isShown()){
                top_operate.setVisibility(View.GONE);
            }

            changeWinSelect(currentSelect,winNum,currentDevice);
            EventBus.getDefault().post(EventResult.getResult("PlayerSelect",winNum,currentDevice));
        }
    }

    /**
     * True only when the selected window's player status is 3, the same status the tap and
     * stream-menu handlers check.
     */
    public boolean CurrentPlayStatus(){
        return players.get(currentSelect).getPlayerStatus()== 3;
    }

    /**
     * 双击播放界面
     * @param winNum
     */
    @Override
    public void doublueClick(int winNum) {
        // The window is selected first, so inside doubleClickPlayer position and currentSelect
        // name the same window.
        if(winNum!=currentSelect){
            changeWinSelect(currentSelect,winNum,players.get(winNum).getDeviceBean());
        }
        if(isSinglePlayer){
            doubleClickPlayer(winNum);
        }else{
            // In grid mode a double-click only opens single view when the window maps to an
            // existing device. For example, with 6 devices on page 2, window 3 is index 7 and is
            // ignored.
            int currentNum = (currentPage-1)*4+currentSelect;
            if(currentNum<allDevices.size()){
                doubleClickPlayer(winNum);
            }
        }
    }

    @Override
    public void propertyOperate(EventResult eventResult, int winNum) {
        if(eventResult==null){
            return;
        }
        int operate = -1;
        // Unknown request URLs leave operate at -1, which matches no case below, so they are
        // dropped.
        switch (eventResult.getRequestUrl()){
            case "PropertySupport":
                operate = 0;
                break;
            case "DeviceFunStatus":
                operate = 1;
                break;
            case "RecordStatus":
                operate = 2;
                break;
            case "AudioStatus":
                operate = 3;
                break;
            case "StreamVideoQuality":
                operate = 4;
                break;
            case "playeredige":
                operate = 5;
                break;
        }
        switch (operate){
            // Capability and function-status results are stored on whichever window sent them, but
            // they are posted onward only for the selected window.
            case 0://返回功能支持能力集
                SuportOperation suportOperation = JSON.parseObject((String)eventResult.getObject(),SuportOperation.class);
                players.get(winNum).setSupportOperation(suportOperation);
                if(winNum==currentSelect){
                    EventBus.getDefault().post(EventResult.getResult("PropertySupport",0,suportOperation));
                }
                break;
            case 1://返回设备状态功能支持
                DeviceFunStatus deviceFunStatus = JSON.parseObject((String)eventResult.getObject(),DeviceFunStatus.class);
                players.get(winNum).setDeviceFunStatus(deviceFunStatus);
                if(winNum==currentSelect){
                    EventBus.getDefault().post(EventResult.getResult("DeviceFunStatus",0,deviceFunStatus));
                }
                break;
            // Record, audio and stream results from windows that are not selected are ignored.
            case 2://返回开始或停止录像成功或失败
                if(winNum!=currentSelect){
                    return;
                }
                EventBus.getDefault().post(EventResult.getResult("RecordStatus",eventResult.getResponseCode(),""));

                break;
            case 3:// 返回开始或停止开启或关闭声音的结果
                if(winNum!=currentSelect){
                    return;
                }
                changeAudioStatus(eventResult.getResponseCode());
                break;
            case 4://返回改变视频流
                if(winNum!=currentSelect){
                    return;
                }
                Log.e("players","propertyOperate: "+(int)eventResult.getObject());
                showStreamStatus((int)eventResult.getObject());
                break;
            // In single view only the selected window's edge result counts. In grid mode an edge
            // result from any window turns the page.
            case 5://播放已到边界
                if(isSinglePlayer){
                    if(winNum!=currentSelect){
                        return;
                    }
                    showWindowsEdige(eventResult.getResponseCode());
                }else{
                    showMuiltEdige(eventResult.getResponseCode());
                }
                break;
        }
    }

    /**
     * 多view播放时，到达边界
     * @param edigeCode
     */
    private void showMuiltEdige(int edigeCode) {
        // Code 1013 moves back one page and 1014 moves forward one page. At either end a toast is
        // shown and nothing else changes.
        if(edigeCode== 1013){
            if(currentPage==1){
                showStrings(getResources().getString(R.string.hs_player_left_first));
            }else{
                currentPage--;
                if(allDevices.size()>=4){
                    currentpageTxt.setText(currentPage+"/"+new Double(Math.ceil(allDevices.size()/4.0)).intValue());
                }else{
                    currentpageTxt.setText(currentPage+"/"+1);
                }
                final int temp =(currentPage-1)*4;
                int currentNum = temp+currentSelect;
                if(currentNum<allDevices.size()){
                    Log.e("player","showMuiltEdige:currentNum =="+currentNum+" deviceName = "+allDevices.get(currentNum).deviceName);
                    // Announces the device that the selected window will show on the new page, or
                    // null when the new page has fewer devices than the window index.
                    EventBus.getDefault().post(EventResult.getResult("PlayerSelect",currentSelect,allDevices.get(currentNum)));
                }else{
                    EventBus.getDefault().post(EventResult.getResult("PlayerSelect",currentSelect,null));
                }
                // Players are stopped and released on the player thread and the page then starts
                // there, in that order; currentPageDevice is filled here on the UI thread.
                if(temp<allDevices.size()){
                    stopAllPlayer();
                    releaseAllPlayer();
                    if(currentPageDevice!=null&&currentPageDevice.size()>0){
                        currentPageDevice.clear();
                    }
                    for(int i=temp;i<allDevices.size()&&i<temp+4;i++){
                        currentPageDevice.add(allDevices.get(i));
                    }
                    playerThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=temp;i<allDevices.size()&&i<temp+4;i++){
                                players.get(i%4).getProperties(allDevices.get(i).iotId);
                                Log.e("changeWinShow2","doubleClickPlayer: i== "+i+" sn== "+(allDevices.get(i)!=null?allDevices.get(i).deviceName:""));
                                players.get(i%4).startPlay(allDevices.get(i));
                            }
                        }
                    });
                }
            }
        }else if(edigeCode==1014){
            // Page p is the last one when its four slots reach the end of the list. For example,
            // with 10 devices page 3 gives 8+4=12 >= 10 (last), while page 2 gives 8 < 10 (not
            // last).
            if((currentPage-1)*4+4>=allDevices.size()){
                showStrings(getResources().getString(R.string.hs_player_left_last));
            }else{
                currentPage++;
                if(allDevices.size()>=4){
                    currentpageTxt.setText(currentPage+"/"+new Double(Math.ceil(allDevices.size()/4.0)).intValue());
                }else{
                    currentpageTxt.setText(currentPage+"/"+1);
                }
                final int temp =(currentPage-1)*4;
                int currentNum = temp+currentSelect;
                if(currentNum<allDevices.size()){
                    Log.e("player","showMuiltEdige:currentNum =="+currentNum+" deviceName = "+allDevices.get(currentNum).deviceName);
                    EventBus.getDefault().post(EventResult.getResult("PlayerSelect",currentSelect,allDevices.get(currentNum)));
                }else{
                    EventBus.getDefault().post(EventResult.getResult("PlayerSelect",currentSelect,null));
                }
                if(temp<allDevices.size()){
                    stopAllPlayer();
                    releaseAllPlayer();
                    if(currentPageDevice!=null&&currentPageDevice.size()>0){
                        currentPageDevice.clear();
                    }
                    for(int i=temp;i<allDevices.size()&&i<temp+4;i++){
                        currentPageDevice.add(allDevices.get(i));
                    }
                    playerThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=temp;i<allDevices.size()&&i<temp+4;i++){
                                players.get(i%4).getProperties(allDevices.get(i).iotId);
                                Log.e("changeWinShow3","doubleClickPlayer: i== "+i+" sn== "+(allDevices.get(i)!=null?allDevices.get(i).deviceName:""));
                                players.get(i%4).startPlay(allDevices.get(i));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Falls back to the full list when no page has been loaded yet.
     */
    public List<HomeBean.DeviceBean> getCurrentPageDevice(){
        if(currentPageDevice!=null&&currentPageDevice.size()>0){
            return currentPageDevice;
        }else{
            return allDevices;
        }
    }

    /**
     * 播放已到边界
     * @param edigeCode
     */
    private void showWindowsEdige(int edigeCode){
        // 1013 steps to the previous device and 1014 to the next. In single view currentPage is
        // the device position plus one, so the last device is reached when currentPage equals the
        // list size.
        if(edigeCode==1013){
            if(currentPage==1){
                showStrings(getResources().getString(R.string.hs_player_left_first));
            }else{
                singlePlayerEdige(true);
            }
        }else if(edigeCode==1014){
            if(currentPage>=allDevices.size()){
                showStrings(getResources().getString(R.string.hs_player_left_last));
            }else{
                singlePlayerEdige(false);
            }
        }

    }

    /**
     * Posts the toast to the UI thread, so this method can be called from any thread.
     */
    private void showStrings(final String s) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("onEventMainThread","run: s == "+s);
                Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示高清，标清，流畅
     */
    private void showStreamStatus(int stream){
        // The chosen stream is saved on the selected PlayerView, so changeWinSelect can restore
        // this icon later. 0 shows HD, 1 shows SD, and any other value shows fluent. The landscape
        // controls are given the same value.
        players.get(currentSelect).setCurrentStream(stream);
        if(stream==0){
            streamSelect.setImageResource(R.drawable.hs_operation_clarity_hd);
            activity.setLandspaceStreamStatus(0);
        }else if(stream==1){
            streamSelect.setImageResource(R.drawable.hs_player_operation_clarity_sd);
            activity.setLandspaceStreamStatus(1);
        }else{
            streamSelect.setImageResource(R.drawable.hs_operation_clarity_fluent);
            activity.setLandspaceStreamStatus(2);
        }

    }

    private void changeAudioStatus(int audioStatus){
        // Only code 3 counts as audio on; any other response code shows the closed icon.
        if(audioStatus==3){
            voiceSetting.setImageResource(R.drawable.hs_player_audio_open);
            activity.setLandspaceAudioStatus(true);

        }else{
            voiceSetting.setImageResource(R.drawable.hs_player_audio_close);
            activity.setLandspaceAudioStatus(false);

        }
    }

    /**
     * Replaces the device list and queues playback of the first up to four devices into windows 0
     * to 3, then resets the view to page 1.
     */
    public void startDeviceList(final List<HomeBean.DeviceBean> deviceBeans){
        allDevices.clear();
        allDevices.addAll(deviceBeans);
        if(currentPageDevice!=null&&currentPageDevice.size()>0){
            currentPageDevice.clear();
        }
        for(int i=0;i<deviceBeans.size()&&i<4;i++){
            currentPageDevice.add(deviceBeans.get(i));
        }
        playerThread.execute(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<deviceBeans.size()&&i<4;i++){
                    players.get(i%4).getProperties(deviceBeans.get(i).iotId);
                    Log.e("changeWinShow4","doubleClickPlayer: i== "+i+" sn== "+(allDevices.get(i)!=null?allDevices.get(i).deviceName:""));
                    players.get(i%4).startPlay(deviceBeans.get(i));
                }
            }
        });
        currentPage=1;

        // With 3 devices ceil(0.75) gives "1/1". An empty list gives "1/0".
        currentpageTxt.setText(currentPage+"/"+new Double(Math.ceil(allDevices.size()/4.0)).intValue());
    }

    /**
     *单播放时到达边界
     * isLeft true是退，false时进
     */
    public void singlePlayerEdige(boolean isLeftOrRight){
        // true steps back one device and false steps forward. The window index moves with the
        // device and wraps through changeWinSelect: for example, device 4 in window 0 stepping
        // back goes to device 3 in window 3.
        if(isLeftOrRight){
            if(currentPage>1){
                currentPage--;
                currentpageTxt.setText(currentPage+"/"+allDevices.size());
                // The old window is queued to stop before the selection moves, so the two windows
                // do not both keep playing.
                stopCurrentPlayer(currentSelect);
                if(currentPage>=1){
                    changeWinSelect(currentSelect,currentSelect-1,allDevices.get(currentPage-1));
                }else{
                    changeWinSelect(currentSelect,currentSelect-1,allDevices.get(currentPage));
                }
                changeWinShow(currentSelect);
                if(currentPage-1<allDevices.size()){
                    players.get(currentSelect).getProperties(allDevices.get(currentPage-1).iotId);
                    LogUtils.d("startPlay start win33 currentPlayer is "+(currentPage-1));
                    // Playback is started only when the new window is not already at status 3.
                    if(players.get(currentSelect).getPlayerStatus()!=3){
                        players.get(currentSelect).startPlay(allDevices.get(currentPage-1));
                    }
                }
            }else{
                showStrings(getResources().getString(R.string.hs_player_left_first));
            }
        }else{
            // The old currentPage is the next device's index, because currentPage is one more than
            // the current device's index. That is why allDevices.get(currentPage) is shown before
            // currentPage is incremented.
            if(currentPage>=allDevices.size()){
                showStrings(getResources().getString(R.string.hs_player_left_last));
            }else{
                stopCurrentPlayer(currentSelect);
                changeWinSelect(currentSelect,currentSelect+1,allDevices.get(currentPage));
                changeWinShow(currentSelect);
                if(currentPage<allDevices.size()){
                    players.get(currentSelect).getProperties(allDevices.get(currentPage).iotId);
                    if(players.get(currentSelect).getPlayerStatus()!=3){
                        players.get(currentSelect).startPlay(allDevices.get(currentPage));
                    }
                }
                currentPage++;
                LogUtils.d("startPlay14 start win22 is "+currentSelect+" currentPage is "+currentPage);
                currentpageTxt.setText(currentPage+"/"+allDevices.size());
            }
        }
    }

    /**
     * 释放资源
     *
     */
    public void releaseAllPlayer(){
        // Runs on the player thread after any work queued earlier, so a stop queued just before it
        // finishes first.
        playerThread.execute(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<players.size();i++){
                    players.get(i).releaseVideo();
                }
            }
        });
    }

    /**
     * 停止播放
     *
     */
    public void stopAllPlayer(){
        playerThread.execute(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<players.size();i++){
                    players.get(i).stopVideo();
                }
            }
        });
    }

    /**
     * The stop runs later on the player thread. Work already queued for this window runs before
     * it.
     */
    public void stopCurrentPlayer(final int playerId){
        playerThread.execute(new Runnable() {
            @Override
            public void run() {
                if(players.get(playerId)!=null){
                    players.get(playerId).stopVideo();
                }
            }
        });
    }


    /**
     * 云台控制
     * int ptzAction 云台操作
     */
    public void PTZControl(int ptzAction,List<HomeBean.DeviceBean> deviceBeans){
        // deviceBeans is indexed by window, so it must be the current page's list. A call with
        // fewer devices than currentSelect+1 does nothing.
        if(deviceBeans.size()>currentSelect){
            // The speed is fixed at 5 for every PTZ command.
            players.get(currentSelect).PTZActionControl(ptzAction,5,deviceBeans.get(currentSelect).iotId);
        }
    }

    /**
     * 抓拍
     *
     */
    public void snapshot(List<HomeBean.DeviceBean> deviceBeans){
        if(deviceBeans.size()>currentSelect){
            players.get(currentSelect).snapshot(deviceBeans.get(currentSelect));
        }
    }

    /**
     * 录像
     *
     */
    public void recordOperate(List<HomeBean.DeviceBean> deviceBeans){
        if(deviceBeans.size()>currentSelect){
            // The selected window's recorder is toggled with the flag true, and the outcome comes
            // back as a RecordStatus result in propertyOperate.
            players.get(currentSelect).startOrStopRecordingMp4(true);
        }
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public HomeBean.DeviceBean getCurrentDevice(){
        return players.get(currentSelect).getDeviceBean();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exoZoomTbtn:
                Log.d("NomalPlayerActivity","config screen..........."+getResources().getConfiguration().orientation);
                if(top_operate.isShown()){
                    top_operate.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(EventResult.getResult("RefreshUi",1005,""));
                break;
            case R.id.voiceSetting:
                // The result of the sound toggle returns through propertyOperate as AudioStatus,
                // and changeAudioStatus then updates the icon.
                players.get(currentSelect).operateSound();
                break;
            case R.id.streamSelect:
                showWindow(streamSelect);
                break;
        }
    }

    public void setTopOperate(){
        if(top_operate.isShown()){
            top_operate.setVisibility(View.GONE);
        }
    }

    private void showWindow(View v) {
        // The stream menu opens only while the selected window's player status is 3.
        if(players.get(currentSelect).getPlayerStatus()!=3){
            return;
        }
        // The popup is built once. Its click handlers read currentSelect when clicked, so they act
        // on whichever window is selected at that moment.
        if(popupWindow==null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.change_stream_pop, null);

            hd = (ImageView)view.findViewById(R.id.pop_hd);
            bd = (ImageView)view.findViewById(R.id.pop_bd);
            fluent = (ImageView)view.findViewById(R.id.pop_fluent);

            popupWindow =new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking the current stream does nothing. Otherwise an active recording is
                    // stopped before the quality change is requested.
                    if(players.get(currentSelect).getCurrentStream() == 0){
                        return;
                    }
                    if(players.get(currentSelect).isRecord()){
                        players.get(currentSelect).startOrStopRecordingMp4(false);
                    }
                    changeDefinition(0);
                    popupWindow.dismiss();
                }
            });

            bd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(players.get(currentSelect).getCurrentStream() == 1){
                        return;
                    }
                    if(players.get(currentSelect).isRecord()){
                        players.get(currentSelect).startOrStopRecordingMp4(false);
                    }
                    changeDefinition(1);
                    popupWindow.dismiss();
                }
            });
            fluent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(players.get(currentSelect).getCurrentStream() == 2){
                        return;
                    }
                    if(players.get(currentSelect).isRecord()){
                        players.get(currentSelect).startOrStopRecordingMp4(false);
                    }
                    changeDefinition(2);
                    popupWindow.dismiss();
                }
            });
        }
        // The fluent option is re-enabled or disabled on every open, based on the selected
        // window's stream support flag, because that window may have changed since the last open.
        if(players.get(currentSelect).getSupportOperation()!=null&&
                players.get(currentSelect).getSupportOperation().getStreamVideoSupport()!=0){
            fluent.setEnabled(true);
            fluent.setImageResource(R.drawable.hs_operation_clarity_fluent);
        }else{
            fluent.setEnabled(false);
            fluent.setImageResource(R.drawable.ic_hs_player_fluent_enable);
        }
        // Focusable and outside-touchable, with a background drawable set, so a tap outside the
        // popup dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int xpos = manager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        // The popup opens 300 pixels above the anchor's lower edge, so it overlaps the toolbar.
        popupWindow.showAsDropDown(v, 0, -300);
    }

    private void changeDefinition(int definition){
        if(definition<0||definition>3){
            return;
        }
        // Shows a progress dialog, then sends the StreamVideoQuality setting with request code
        // 1003 through the selected window.
        activity.showProgressDialog();
        Map<String,Object> request = new HashMap<>();
        request.put("StreamVideoQuality",definition);
        players.get(currentSelect).updateSettings(request, 1003,-1);
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }

    private void log(String msg){
    }

    /**
     * 获取当前播放的设备序号
     */
    public int getCurrentDeviceNum(){
        // The position comes from currentPage and currentSelect and is clamped to the last device.
        // For example, page 3, window 2 with 10 devices gives 10, clamped to 9. An empty list
        // gives -1.
        int devicePosition;
        if(isSinglePlayer){
            devicePosition=currentPage-1;
        }else{
            devicePosition=(currentPage-1)*4+currentSelect;
        }
        if(devicePosition>=allDevices.size()){
            devicePosition=allDevices.size()-1;
        }
        Log.e("player","getCurrentDeviceNum: "+devicePosition);
        return devicePosition;
    }

    /**
     * 获得当前设备的预置点和巡航的数据
     *
     * operate == -1 时沿用上次的操作类型重新请求数据
     * cruiseId == -1 时沿用上次的巡航编号
     */
    public void getCurrentPlayerPresets(boolean isRefresh,int operate,int cruiseId){
        // Does nothing while the selected window has no device.
        if(players.get(currentSelect).getDeviceBean()==null){
            return;
        }
        // A cruise id of -1 keeps the remembered operateCuriseId.
        if(cruiseId!=-1){
            operateCuriseId=cruiseId;
        }
        if(operate==-1){
            players.get(currentSelect).getPresetsData(operateAction, isRefresh,operateCuriseId);
        }else{
            log("数据进入2");
            operateAction=operate;
            players.get(currentSelect).getPresetsData(operate, isRefresh,operateCuriseId);
        }


    }

    /**
     * result isconfig=1 预置点列表 3巡航列表 2设置巡航预置点列表 5编辑巡航预置点列表
     */
    @Override
    public void notyfyPresetsAndCurise(PresetCallbackResult result) {
        // The isConfig codes and their EventBus result codes are: presets 1, cruise list 3,
        // set-cruise presets 2, edit-cruise presets 5. Result code 4 with an empty list is posted
        // when the last page comes back empty.
        List<PresetBean> showPresets=new ArrayList<>();//用于展示的新的最后一页数据
        List<PresetBean> refrshPresets=new ArrayList<>();//刷新数据的最后一页
        if(result.getIsConfig()==1){//预置点列表的数据

            // An empty last page marks the window's list as finished and posts code 4, so the view
            // keeps what it already shows.
            if(!result.isHasNext()&&(result.getPresetArr()==null||result.getPresetArr().size()==0)){//最后一页，如果返回数据为空，则直接显示上一页数据，不进行刷新
                players.get(currentSelect).setLast(true);
                EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",4,showPresets));
            }else{
                if(!result.isHasNext()){//最后一页，有数据的情况
                    players.get(currentSelect).setLast(true);
                }
                //如果有新的数据，则进行更新
                refrshPresets.addAll(players.get(currentSelect).refreshPresetList(result.getPresetArr()));
                result.setPresetArr(refrshPresets);
                EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",1,refrshPresets));
            }
        }else if(result.getIsConfig()==3){//巡航列表
            refrshPresets.addAll(players.get(currentSelect).refreshCurisetList(result.getPresetArr()));
            result.setPresetArr(refrshPresets);
            EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",3,refrshPresets));
        }else if(result.getIsConfig()==2){//设置巡航的预置点列表
            if(!result.isHasNext()&&(result.getPresetArr()==null||result.getPresetArr().size()==0)){//最后一页，如果返回数据为空，则直接显示上一页数据，不进行刷新
                players.get(currentSelect).setLast(true);
                // This branch runs only for an empty last page. When the list is an empty non-null
                // one and the refreshed list is also empty, code 2 is posted with an empty list; a
                // null list posts code 4 instead.
                if(result.getPresetArr()!=null&&players.get(currentSelect).refreshPresetList(result.getPresetArr()).size()==0){//虽然是显示上一页数据，但是上一页数据都没有，就显示空
                    result.setPresetArr(refrshPresets);
                    EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",2,refrshPresets));
                }else{
                    EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",4,showPresets));
                }
            }else{
                if(!result.isHasNext()){//最后一页，有数据的情况
                    players.get(currentSelect).setLast(true);
                }
                //如果有新的数据，则进行更新
                refrshPresets.addAll(players.get(currentSelect).refreshPresetList(result.getPresetArr()));
                result.setPresetArr(refrshPresets);
                EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",2,refrshPresets));
            }
            // In the code-4 case refrshPresets is still empty, so this clears the saved list.
            lastsPresetsForCurise.clear();
            lastsPresetsForCurise.addAll(refrshPresets);
        }else if(result.getIsConfig()==5){//编辑巡航的预置点列表
            if(!result.isHasNext()&&(result.getPresetArr()==null||result.getPresetArr().size()==0)){//最后一页，如果返回数据为空，则直接显示上一页数据，不进行刷新

                players.get(currentSelect).setLast(true);
                if(result.getPresetArr()!=null&&players.get(currentSelect).refreshPresetList(result.getPresetArr()).size()==0){
                    result.setPresetArr(refrshPresets);
                    EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",5,refrshPresets));
                }else{
                    EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",4,showPresets));
                }
            }else{
                if(!result.isHasNext()){//最后一页，有数据的情况
                    players.get(currentSelect).setLast(true);
                }
                //如果有新的数据，则进行更新
                refrshPresets.addAll(players.get(currentSelect).refreshPresetList(result.getPresetArr()));
                result.setPresetArr(refrshPresets);
                EventBus.getDefault().post(EventResult.getResult("GetPresetPoints",5,refrshPresets));
            }
        }

    }

    public List<PresetBean> getLastsPresetsForCurise() {
        return lastsPresetsForCurise;
    }

    public void operateCurise(int curiseActionCmd,int cuirseId,String presetId,String curiseName) {
        Map<String,Object> cruiseControlCmd=new HashMap<>();
        cruiseControlCmd.put("cruiseControlCmd",curiseActionCmd);

        // A negative cuirseId falls back to the id remembered by getCurrentPlayerPresets.
        if(cuirseId<0){
            cruiseControlCmd.put("cruiseID",operateCuriseId);
        }else{
            cruiseControlCmd.put("cruiseID",cuirseId);
        }
        // Action 4 (STOPCURISE) always sends cruise id 1, whatever id was passed or remembered.
        if(curiseActionCmd==4){
            cruiseControlCmd.put("cruiseID",1);
        }
        cruiseControlCmd.put("presetID",presetId);
        cruiseControlCmd.put("cruiseLineName",curiseName);

        Map<String,Object> curiseLineOperate=new HashMap<>();
        curiseLineOperate.put("CruiseLineControl",cruiseControlCmd);
        // The request code and operation type depend on the action. Clear (2) uses 1004, edit (1)
        // uses 1006, stop (4) uses 1003 with type 4, and any other action uses 1003 with type 3.
        if(curiseActionCmd==2){
            players.get(currentSelect).updateSettings(curiseLineOperate,1004,2);
        }else if(curiseActionCmd==1){
            players.get(currentSelect).updateSettings(curiseLineOperate,1006,1);
        }else if(curiseActionCmd==4){
            players.get(currentSelect).updateSettings(curiseLineOperate,1003,4);
        } else{
            players.get(currentSelect).updateSettings(curiseLineOperate,1003,3);
        }
    }

    public void operatePresets(int operatePresetCmd,int presetId,int setPresetId,String presetName) {
        Map<String,Object> presetOperate=new HashMap<>();
        presetOperate.put("operateCmd",operatePresetCmd);
        // The presetID sent is setPresetId, not presetId.
        presetOperate.put("presetID",setPresetId);
        presetOperate.put("presetName",presetName);

        Map<String,Object> request=new HashMap<>();
        request.put("PresetOperate",presetOperate);
        // Clear and modify use request code 1008, and setting uses 1003. Any other command is sent
        // as a call with CALLPRESET.
        if(operatePresetCmd==CLEARPRESET||operatePresetCmd==MODIFYPRESET){
            players.get(currentSelect).updateSettings(request,1008,operatePresetCmd);
        }else if(operatePresetCmd==SETTINGPRESET){
            players.get(currentSelect).updateSettings(request,1003,SETTINGPRESET);
        }else{
            players.get(currentSelect).updateSettings(request,1003,CALLPRESET);
        }


    }

    /**
     * position is a window index, 0 to 3.
     */
    public PlayerView getCurrentPlayerView(int position){
        LogUtils.d("changeStream: "+position);
        return players.get(position);
    }

    /**
     * Stops live intercom on every window where it is running.
     */
    public void closeOrginInter(){
        for(PlayerView view:players){
            if(view.isLiveIntercom()){
                view.isStartLiveIntercom(false);
            }
        }
    }
}
