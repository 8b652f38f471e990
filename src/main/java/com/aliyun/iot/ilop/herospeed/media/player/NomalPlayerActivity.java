/*
 * Runs a live-view screen for the camera devices handed over in the launching intent: the Players
 * view plays them in windows, and this activity adds the controls around those windows. Controls
 * cover pan and tilt from rocker views, zoom and focus while a button is held, preset and cruise
 * lists, talk, snapshot, recording and jumps to the cloud video, picture and playback screens.
 * Most actions call into playerManager and show a progress dialog. Replies come back as
 * EventResult objects to onEventMainThread, keyed by request URL, which closes the dialog and
 * refreshes lists, icons and panels. Panel state lives in a few flags that are mirrored into a
 * landscape PopupWindow built on first use.
 */
package com.aliyun.iot.ilop.herospeed.media.player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.media.interf.PlayerItemClickInterface;
import com.aliyun.iot.ilop.herospeed.media.interf.enums.ActionTypeEnum;
import com.aliyun.iot.ilop.herospeed.media.player.view.Players;
import com.aliyun.iot.ilop.herospeed.page.adapter.CuriseListAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.PresetAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.PresetForCuriseAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.bean.DeviceFunStatus;
import com.aliyun.iot.ilop.herospeed.page.bean.DevicePropertiesBean;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;
import com.aliyun.iot.ilop.herospeed.page.bean.SuportOperation;
import com.aliyun.iot.ilop.herospeed.page.widget.verificationCode.DensityUtils;
import com.aliyun.iot.ilop.herospeed.pop.EditPopup;
import com.aliyun.iot.ilop.herospeed.pop.SelectDevicePopup;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.ScreenOrientationUtil;
import com.aliyun.iot.ilop.herospeed.utils.Utils;
import com.aliyun.iot.ilop.herospeed.view.RockerView;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.view.draglist.Menu;
import com.aliyun.iot.ilop.herospeed.view.draglist.MenuItem;
import com.aliyun.iot.ilop.herospeed.view.draglist.SlideAndDragListView;
import com.rdsmart.bitpark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click, touch, preset item and rocker callbacks itself, so every listener set in
 * initView and showLandspacePop routes back into the switch statements and callbacks below.
 */
public class NomalPlayerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PlayerItemClickInterface, RockerView.ActionCallback {

    private static final String TAG = "NomalPlayerActivity";
    private TitleView playerTitle;
    private Players playerManager;
    /**
     * Replaced in getData by the list from the intent extra, and again by the list chosen in the
     * device popup; the empty list set here is kept only when getData is not reached.
     */
    private List<HomeBean.DeviceBean> alldevices = new ArrayList<>();
    private List<HomeBean.RoomBean> mAllRoomBean = new ArrayList<>();
    /**
     * PTZ panel toggle state used by ptzFunctionSelect: 0 means the panel is hidden and the scroll
     * view shows, 1 means the panel is shown.
     */
    private  int currentPtzSelect = 0;
    /**
     * True while the talk panel (talkLin) replaces the bottom row; changeTalkSelect is the only
     * method that flips it.
     */
    private  boolean currentTalkSelect = false;
    /**
     * Set when the plus button opens the all-presets list; the Done branch of editCurise reads it
     * to leave edit mode without a request when nothing is selected.
     */
    private boolean isOnclickEdit=false;

    /**
     * Inverted toggle for the landscape stream picker: when true the next click shows
     * change_stream_pop, when false it hides it. Starting at false, the first click sets the view
     * INVISIBLE.
     */
    private boolean isChangeStreamPop = false;
    /**
     * Set together with isOnclickEdit by the plus button; when a 1006 reply arrives while the drag
     * list is in edit mode, edit mode is left only if this is true, and it is reset there.
     */
    private boolean isGetAllCurise = false;
    /**
     * Whether the selected device supports talk, kept by showFunctionStatus and copied to the
     * landscape talk button by setLandIsSuppontTalk.
     */
    private boolean isSuppontTalk = true;
    /**
     * Whether the portrait PTZ control area is showing; copied into the landscape rocker
     * visibility by isLandptzControlLin.
     */
    private boolean isptzControlLin = true;
    /**
     * Last stream type reported through setLandspaceStreamStatus: 0 shows the HD icon, 1 the SD
     * icon and any other value the fluent icon, matching the changeStream(0), (1) and (2) buttons
     * in the popup.
     */
    private int streamIdType = 0;
    /**
     * Mirrors the edit flag passed to curiseEditControl; while true, tapping a preset item does
     * not move the camera to it.
     */
    private boolean isShowEditStatus = false;

    private ScrollView mScrollView;
    private LinearLayout ptzControlBtn;
    private LinearLayout ptzControlSelect;
    private LinearLayout presetListLin;
    private ImageView ptzControl;
    private ImageView zoomOutImageView;
    private ImageView zoomInImageView;
    private LinearLayout keyFoucsLin;
    private LinearLayout lensInitLin;
    private ImageView autao3DImageView;
    private LinearLayout auto3DLin;

    private RelativeLayout playerCloudVideoRel;
    private RelativeLayout playerCloudImageRel;
    private RelativeLayout playBackImageRel;
    private ImageView captureBtn;
    private ImageView recordBtn;
    private ImageView talkBtn;

    private ImageView ptzSelect;
    private ImageView presetSelect;

    private LinearLayout nomalSelect;
    private RecyclerView recyclerView;
    private RecyclerView curiseRecyclerview;
    private RelativeLayout curiseForPreset;
    private SlideAndDragListView curiseForPresetRecyclerview;
    private RecyclerView curiseForAllRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private SmartRefreshLayout curiseRefreshLayout;
    private PresetAdapter presetAdapter;
    private PresetForCuriseAdapter adapterForCurisePresets;
    private PresetAdapter allPresetForCuriseAdapter;
    private List<PresetBean> curisePresets;
    private SelectDevicePopup mSelectDevicePopup;
    private LinearLayout talkLin;
    private LinearLayout curiseLin;
    private TextView curiseText;
    private LinearLayout recordMiddleLin;
    private LinearLayout bottomlin;
    private ImageView curiseClose;
    private ImageView curiseForPresetClose;
    private LinearLayout curisePresetsLin;
    private TextView editCurise;
    private TextView cancleEditCurise;
    private LinearLayout curisePresetOperateLin;
    private CuriseListAdapter curiseListAdapter;
    private ImageView curiseAddPreset;
    private ImageView curiseClearPreset;
    private TextView curiseTitle;
    private Menu mMenu;
    private EditPopup mEditPopup;
    private ImageView nearImg;
    private ImageView farimg;
    private ImageView talkImg;
    private LinearLayout video_panel_rl;
    private TextView stopCurise;
    private RockerView mRockerView;

    /**
     * The preset captured when a drag starts in the cruise list, written back into the drop
     * position when the drag ends.
     */
    private PresetBean presetBeanDrag;
    /**
     * Working copy of curisePresets shown while editing, so the fetched list in curisePresets
     * stays as it was and can be restored on cancel.
     */
    private List<PresetBean> curisePresetsCopy = new ArrayList<>();
    private RockerView mRockerView4g;
    private Handler mHandler = new Handler();

    private RelativeLayout change_stream_pop;
    /**
     * Full-screen landscape controls; null until showLandspacePop first runs, and the landscape
     * setters return early while it is null.
     */
    private PopupWindow landspacePop;
    private RelativeLayout landspaceRelParent;
    private ImageView landspace_orignscreen;
    private RockerView mHorRockerView;
    private RelativeLayout landspace_video;
    private RelativeLayout landspace_talk;
    private RelativeLayout landspace_captureBtn;
    private ImageView landspace_streamSelect;
    private ImageView landspace_play_stream_sd;
    private ImageView landspace_talk_image;
    private ImageView voiceSetting_land;
    private Animation alphaAnimation;
    private ImageView hd;
    private ImageView bd;
    private ImageView fluent;
    private ImageView bottomImageView;
    private ImageView leftImageView;
    private ImageView upImageView;
    private ImageView rightImageView;

    /**
     * Direction flags for the rocker callbacks; setMovingDirection sets exactly one of them per
     * move, or clears all four on release, so each direction sends its START command only once per
     * press.
     */
    private boolean isMoveLeft;
    private boolean isMoveRight;
    private boolean isMoveBack;
    private boolean isMoveForward;
    private PopupWindow popupWindow;
    /**
     * Cached configuration read by getConfiguration and overwritten in onConfigurationChanged, so
     * the 1005 toggle uses the orientation last seen by this activity.
     */
    private Configuration currConfig;
    /**
     * Starts true and is changed only in onConfigurationChanged; isScreenOriatationPortrait reads
     * it to decide orientation-specific layout.
     */
    private boolean isPortrait = true;
    /**
     * Set from the AllProperty reply: a non-null IoTLink picks the ptzControlLin_4g layout in
     * ptzFunctionSelect instead of the normal PTZ layout.
     */
    private boolean is4gEquipment = false;


    /**
     * getData runs before any playback, and initMenu must have built mMenu before the first
     * cruise-preset reply attaches the menu to the drag list. The audio permission is requested up
     * front because talk needs it; the talk buttons check again on each press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_nomal_activity);
        getData();
        initView();
        initMenu();
        //判断是否开启权限
        checkThePermisson(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 5, getString(R.string.audio_permi));
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * Returns the configuration stored by onConfigurationChanged, falling back to the resources
     * configuration the first time it is read.
     */
    private Configuration getConfiguration() {
        if (this.currConfig == null) this.currConfig = getResources().getConfiguration();
        return this.currConfig;
    }

    /**
     * Playback restarts on every resume because onStop stops all players; this is what resumes
     * video after returning from the cloud video, picture or playback screens.
     */
    @Override
    protected void onResume() {
        Log.d("NomalPlayerActivity", "onResume: ");
        super.onResume();
        startVideo();
        ScreenOrientationUtil.getInstance().start(this);
    }

    private void startVideo() {
        // Nothing is started for an empty device list, and a player that reports it is already
        // playing is left alone so a resume does not restart it.
        if(alldevices.size()>0) {
            if (playerManager.CurrentPlayStatus()){
                return;
            }
            playerManager.startDeviceList(alldevices);
            // The selected window index can exceed the device count, for example index 3 with only
            // two devices, so the title then falls back to the first device's name.
            if(playerManager.getCurrentSelect()<alldevices.size()) {
                playerTitle.setTitle(alldevices.get(playerManager.getCurrentSelect()).deviceName);
            }else{
                playerTitle.setTitle(alldevices.get(0).deviceName);
            }
        }
    }

    /**
     * Reads both lists from Serializable intent extras with unchecked casts; getSerializableExtra
     * returns null when an extra is absent.
     */
    @SuppressWarnings("unchecked")
    private void getData() {
        alldevices = (List<HomeBean.DeviceBean>) getIntent().getSerializableExtra("intent_select_device");
        mAllRoomBean = (List<HomeBean.RoomBean>) getIntent().getSerializableExtra("intent_home_rooms");
    }

    private void initView() {
        // One looping alpha animation is shared by the portrait and landscape talk images, so
        // starting or clearing it on one view is always paired with the other.
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_loop);
        playerTitle = findViewById(R.id.playerTitle);
        playerTitle.setRightImgVisibility(View.VISIBLE);
        playerTitle.setRightImg(R.drawable.ic_home_add_new);
        playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
        playerTitle.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDevicePopup(mAllRoomBean);
            }
        });
        playerTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        playerManager = (Players) findViewById(R.id.playersManager);
        // Gives the Players view a reference to this activity.
        playerManager.setActivityContext(this);

        ptzControlBtn =(LinearLayout) findViewById(R.id.ptzControlBtn);
        ptzControlBtn.setOnClickListener(this);

        mScrollView = findViewById(R.id.scroll_view);
        nomalSelect = (LinearLayout) findViewById(R.id.nomalLin);
        ptzControlSelect = (LinearLayout) findViewById(R.id.ptzControlLin);
        presetListLin = (LinearLayout) findViewById(R.id.presetListLin);
        ptzControl = (ImageView) findViewById(R.id.ptz_control);
        zoomOutImageView = (ImageView) findViewById(R.id.zoomOutImageView);
        zoomInImageView = (ImageView) findViewById(R.id.zoomInImageView);
        keyFoucsLin = (LinearLayout) findViewById(R.id.keyFocusLin);
        lensInitLin = (LinearLayout) findViewById(R.id.lensInitLin);
        autao3DImageView = (ImageView) findViewById(R.id.autao3DImageView);
        auto3DLin = (LinearLayout) findViewById(R.id.auto3DLin);
        playerCloudVideoRel =(RelativeLayout) findViewById(R.id.playerCloudVideoRel);
        playerCloudImageRel =(RelativeLayout) findViewById(R.id.playerCloudImageRel);
        playBackImageRel =(RelativeLayout) findViewById(R.id.playBackImageRel);
        captureBtn =(ImageView) findViewById(R.id.captureBtn);
        recordBtn =(ImageView) findViewById(R.id.recordBtn);
        talkBtn =(ImageView) findViewById(R.id.talkBtn);
        ptzSelect =(ImageView) findViewById(R.id.ptzSelect);
        presetSelect =(ImageView) findViewById(R.id.presetSelect);
        recyclerView = (RecyclerView) findViewById(R.id.preset_recyclerview);
        curiseRecyclerview = (RecyclerView) findViewById(R.id.curiseRecyclerview);
        curiseForPreset = (RelativeLayout) findViewById(R.id.curiseForPreset);
        curiseForPresetRecyclerview = (SlideAndDragListView) findViewById(R.id.curiseForPresetRecyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.preset_refreshLayout);
        curiseRefreshLayout = (SmartRefreshLayout) findViewById(R.id.curiseForPresetRefreshLayout);
        curiseForAllRecyclerView = (RecyclerView) findViewById(R.id.curiseForAllRecyclerView);
        talkLin = (LinearLayout) findViewById(R.id.talkLin);
        curiseLin = (LinearLayout) findViewById(R.id.curiseLin);
        curiseText= (TextView) findViewById(R.id.curiseText);
        recordMiddleLin =(LinearLayout) findViewById(R.id.recordMiddleLin);
        bottomlin =(LinearLayout) findViewById(R.id.bottomlin);
        curiseClose =(ImageView) findViewById(R.id.curiseClose);
        curiseForPresetClose =(ImageView) findViewById(R.id.curiseForPresetClose);
        curisePresetsLin =(LinearLayout) findViewById(R.id.curisePresetsLin);
        editCurise =(TextView) findViewById(R.id.editCurise);
        cancleEditCurise =(TextView) findViewById(R.id.cancleEditCurise);
        curisePresetOperateLin =(LinearLayout) findViewById(R.id.curisePresetOperateLin);
        curiseAddPreset= (ImageView) findViewById(R.id.curiseAddPreset);
        curiseClearPreset= (ImageView) findViewById(R.id.curiseClearPreset);
        curiseTitle= (TextView) findViewById(R.id.curiseTitle);
        nearImg = (ImageView) findViewById(R.id.nearImg);
        farimg = (ImageView) findViewById(R.id.farImg);
        talkImg = (ImageView) findViewById(R.id.talkImg);
        video_panel_rl=(LinearLayout)findViewById(R.id.video_panel_rl);
        stopCurise= (TextView) findViewById(R.id.stopCurise);
        mRockerView= (RockerView) findViewById(R.id.rocker_view);
        mRockerView4g= (RockerView) findViewById(R.id.rocker_view_4g);

        // The three lists use vertical linear layouts: the preset list, the cruise list and the
        // all-presets list used when adding presets to a cruise.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        curiseRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        curiseRecyclerview.setItemAnimator(new DefaultItemAnimator());
        curiseForAllRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        curiseForAllRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The refresh strings must be set before the refresh layouts are used; they are static
        // fields of the SmartRefresh header and footer classes, so they affect every such header
        // and footer in the process.
        setRefreshString();
        setPullRefresher();
        listOnDragDropListener();

        keyFoucsLin.setOnClickListener(this);
        lensInitLin.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        curiseText.setOnClickListener(this);
        ptzSelect.setOnClickListener(this);
        presetSelect.setOnClickListener(this);

        playerCloudVideoRel.setOnClickListener(this);
        playerCloudImageRel.setOnClickListener(this);
        playBackImageRel.setOnClickListener(this);
        curiseClose.setOnClickListener(this);
        curisePresetsLin.setOnClickListener(this);
        curiseForPresetClose.setOnClickListener(this);
        editCurise.setOnClickListener(this);
        cancleEditCurise.setOnClickListener(this);
        curiseAddPreset.setOnClickListener(this);
        curiseClearPreset.setOnClickListener(this);
        auto3DLin.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        stopCurise.setOnClickListener(this);

        // The portrait rocker and the 4G rocker share the same callbacks, so both send the same
        // PTZ commands for the selected window.
        mRockerView.setCallback(this);
        mRockerView4g.setCallback(this);

        // Zoom and focus buttons use touch rather than click listeners because they send a START
        // on press and a STOP on release.
        zoomOutImageView.setOnTouchListener(this);
        zoomInImageView.setOnTouchListener(this);
        talkImg.setOnClickListener(this);
        nearImg.setOnTouchListener(this);
        farimg.setOnTouchListener(this);
    }

    /**
     * Keeps the cruise order in step with a drag. A drag of A from position 0 to 2 in [A,B,C]
     * moves 0 to 1, giving [B,A,C], then 1 to 2, giving [B,C,A]; on release the captured A is
     * written into position 2 and the new order is sent with operateCurise(1, ...).
     */
    private void listOnDragDropListener() {
        //关闭Item滑动菜单
        curiseForPresetRecyclerview.closeSlidedItem();
        curiseForPresetRecyclerview.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
            @Override
            public void onDragViewStart(int beginPosition) {
                Log.d("dll", "onDragViewStart position is " + beginPosition);
                // Captured at the start because the list is reshuffled during the drag.
                presetBeanDrag = adapterForCurisePresets.getAllLoadPresets().get(beginPosition);
            }

            @Override
            public void onDragDropViewMoved(int fromPosition, int toPosition) {
                // Each move step removes the item at the old index and inserts it at the new one,
                // so the list holds every item exactly once after each step.
                PresetBean presetBean = adapterForCurisePresets.getAllLoadPresets().remove(fromPosition);
                adapterForCurisePresets.getAllLoadPresets().add(toPosition, presetBean);
                Log.d("dll", "onDragDropViewMoved toPosition is " + toPosition);
            }

            @Override
            public void onDragViewDown(int finalPosition) {
                adapterForCurisePresets.getAllLoadPresets().set(finalPosition, presetBeanDrag);
                // The progress dialog shown here is closed by whichever event next reaches
                // onEventMainThread, since that method dismisses it first for every event.
                showProgressDialog();
                playerManager.operateCurise(1, -1, adapterForCurisePresets.getPresetsForCurise(), "");
                Log.d("dll", "onDragViewDown finalPosition is " + finalPosition);
            }
        });
    }

    /**
     * For the preset list the first argument of getCurrentPlayerPresets is true for
     * pull-to-refresh and false for load-more. The cruise-preset layout only has a load-more
     * listener, and its refresh state is finished immediately.
     */
    private void setPullRefresher() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("setPullRefresher","onRefresh");
                playerManager.getCurrentPlayerPresets(true,1,-1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                playerManager.getCurrentPlayerPresets(false,1,-1);
            }
        });
        curiseRefreshLayout.finishRefresh();
        curiseRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more on the cruise layout passes -1 as the second argument, where the
                // preset list passes 1.
                playerManager.getCurrentPlayerPresets(false,-1,-1);
            }
        });
    }

    private void setRefreshString() {
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(R.string.pull_down_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_complete);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = getString(R.string.last_update);
        ClassicsFooter.REFRESH_FOOTER_PULLUP = getString(R.string.pull_up_load);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.realse_load);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.refreshing);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.load_complete);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.load_failed);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.load_all);
    }

    /**
     * Only called from onStop; stopping here is what lets onResume start playback again.
     */
    private void closeAllVideo() {
        playerManager.stopAllPlayer();
    }

    /**
     * Nothing is released here beyond the superclass; players are stopped in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the orientation helper started in onResume; it is stopped only when the activity ends
     * through finish.
     */
    @Override
    public void finish() {
        ScreenOrientationUtil.getInstance().stop();
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        closeAllVideo();
    }

    /**
     * Handles both portrait controls and the landscape popup controls, which register this
     * activity as their listener in showLandspacePop.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ptzControlBtn:
                // Only requests device properties here; the PTZ panel is toggled when the
                // AllProperty event for the same device arrives and calls ptzFunctionSelect.
                SettingsCtrl.getInstance().getProperties(playerManager.getCurrentDevice().iotId);
                break;
            case R.id.captureBtn:
                playerManager.snapshot(alldevices);
                break;
            case R.id.recordBtn:
                playerManager.recordOperate(alldevices);
                break;
            case R.id.talkBtn:
                changeTalkSelect();
                break;
            case R.id.presetSelect:
                presetSelectChange(true);
                break;
            case R.id.ptzSelect:   //点击云台控制
                // A selected window index at or beyond the device count is an empty window, so
                // there is no device to control and only a toast is shown; the same check guards
                // the cloud video, picture and playback buttons.
                if(playerManager.getCurrentSelect()>=alldevices.size()) {
                    showToast(this,R.string.hs_player_tips);
                    return;
                }
                presetSelectChange(false);
                break;
            case R.id.lensInitLin:  //镜头初始化
                showProgressDialog();
                // Lens initialisation and other PTZ commands go to getCurrentPageDevice, while the
                // navigation buttons below read the device list by getCurrentDeviceNum.
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_LENS_INIT.getCode(), playerManager.getCurrentPageDevice());
                break;
            case R.id.auto3DLin:
                showProgressDialog();
                changeAuto3DOperate();
                break;
            case R.id.playerCloudVideoRel:  //云视频
                if(playerManager.getCurrentSelect()>=alldevices.size()) {
                    showToast(this,R.string.hs_player_tips);
                    return;
                }
                // Players are stopped before starting another screen; onResume starts them again
                // on return.
                playerManager.stopAllPlayer();
                Intent intent = new Intent(mContext,EventVideoActivity.class);
                Log.e(TAG, "getCurrentDeviceNum:deviceName = "+alldevices.get(playerManager.getCurrentDeviceNum()).deviceName );
                intent.putExtra("iotId", alldevices.get(playerManager.getCurrentDeviceNum()).iotId);
                // The display name falls back to deviceName only when nickName is null; the
                // picture screen below also falls back when nickName is an empty string.
                intent.putExtra("nickName",alldevices.get(playerManager.getCurrentDeviceNum()).nickName==null?alldevices.get(playerManager.getCurrentDeviceNum()).deviceName:alldevices.get(playerManager.getCurrentDeviceNum()).nickName);
                startActivity(intent);
                break;
            case R.id.playerCloudImageRel: //云相册
                if(playerManager.getCurrentSelect()>=alldevices.size()) {
                    showToast(this,R.string.hs_player_tips);
                    return;
                }
                playerManager.stopAllPlayer();
                Intent intentImage = new Intent(mContext,PictureActivity.class);
                intentImage.putExtra("iotId", alldevices.get(playerManager.getCurrentDeviceNum()).iotId);
                String deviceName=alldevices.get(playerManager.getCurrentDeviceNum()).nickName!=null&&!alldevices.get(playerManager.getCurrentDeviceNum()).nickName.equals("")?alldevices.get(playerManager.getCurrentDeviceNum()).nickName:alldevices.get(playerManager.getCurrentDeviceNum()).deviceName;
                intentImage.putExtra("deviceName", deviceName);
                startActivity(intentImage);
                break;
            case R.id.playBackImageRel:  //回放
                if(playerManager.getCurrentSelect()>=alldevices.size()) {
                    showToast(this,R.string.hs_player_tips);
                    return;
                }
                playerManager.stopAllPlayer();
                Intent intentB = new Intent(mContext,PlayerBackActivity.class);
                // The selected device goes first, followed by the rest in their original order, up
                // to the four windows the playback screen has.
                // Devices are compared by reference to their iotId strings, so the selected one is
                // skipped only when it is the same instance.
                List<HomeBean.DeviceBean> listb=new ArrayList<>();
                listb.add(alldevices.get(playerManager.getCurrentDeviceNum()));
                for(int i=0;i<alldevices.size()&&listb.size()<4;i++){
                    if(alldevices.get(i).iotId!=alldevices.get(playerManager.getCurrentDeviceNum()).iotId){
                        listb.add(alldevices.get(i));
                    }
                }
                // The list is an ArrayList, so the cast to Serializable holds; the room list is
                // passed on unchanged.
                intentB.putExtra("playback", (Serializable) listb);
                intentB.putExtra("intent_home_rooms",(Serializable)mAllRoomBean);

                startActivity(intentB);
                break;
            case R.id.curiseText:   //点击巡航菜单按钮
                showCuriseView(true);
                break;
            case R.id.curiseClose: //巡航列表关闭按钮
                showCuriseView(false);
                break;
            case R.id.curiseForPresetClose:  //当前巡航预置点关闭
                showCurrentCurisePresets(null,false);
                break;
            case R.id.editCurise:
                // The button label carries the edit state: curiseEditControl(true) sets it to the
                // ota_did_upgrade string, so a label equal to that string means this click is
                // Done, and any other label starts editing.
                if(editCurise.getText().toString().equals(getResources().getString(R.string.ota_did_upgrade))){  //完成按钮
                    // With no all-presets adapter, or no selection string from it, Done just
                    // leaves edit mode without sending anything.
                    if(allPresetForCuriseAdapter==null||allPresetForCuriseAdapter.getPresetsForCurise()==null){
                        curiseEditControl(false);
                        return;
                    }
                    // An empty selection from the all-presets list clears the cruise with
                    // operateCurise(2, ...), the same request as the clear button, unless the plus
                    // button was pressed, in which case edit mode is simply left.
                    if(allPresetForCuriseAdapter.getPresetsForCurise().equals("")){
                        if(isOnclickEdit){
                            curiseEditControl(false);
                            return;
                        }
                        showProgressDialog();
                        playerManager.operateCurise(2, -1, "", "");
                        return;
                    }
                    showProgressDialog();
                    // A non-empty selection string is saved with operateCurise(1, ...), the same
                    // request the drag-and-drop release sends.
                    playerManager.operateCurise(1, -1, allPresetForCuriseAdapter.getPresetsForCurise(), "");
                }else{
                    curiseEditControl(true); //点击编辑
                }

                break;
            case R.id.cancleEditCurise:  //取消编辑按钮
                curiseEditControl(false);
                break;
            case R.id.curiseAddPreset:   //加号按钮
                // Switches to the all-presets list and asks for it; the flags set here let the
                // later 1006 reply leave edit mode.
                showProgressDialog();
                addPresetForCurise(true);
                isOnclickEdit=true;
                isGetAllCurise=true;
                Log.e(TAG, "onClick11: "+isOnclickEdit+" isGetAllCurise == "+isGetAllCurise );

                break;
            case R.id.curiseClearPreset:  //清空按钮
                showProgressDialog();
                playerManager.operateCurise(2, -1, "", "");
                break;
            case R.id.stopCurise:  //当前页面停止巡航
                showProgressDialog();
                playerManager.operateCurise(4, -1, "", "");
                break;
            // Toggles live intercom on the selected window. A running intercom is stopped and both
            // talk images stop blinking; otherwise permission is checked, any other intercom is
            // closed, and only if the new one starts is audio turned on and the blinking started.
            case R.id.talkImg:  //点击对讲按钮  监听
                if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isLiveIntercom()){
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isStartLiveIntercom(false);
                    talkImg.clearAnimation();
                    if(landspace_talk_image!=null){
                        landspace_talk_image.clearAnimation();
                    }
                }else {
                    checkThePermisson(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 5, getString(R.string.audio_permi));
                    playerManager.closeOrginInter();
                    if (playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isStartLiveIntercom(true)) {
                        playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).openOrCloseAudio(true);
                        talkImg.startAnimation(alphaAnimation);
                        if(landspace_talk_image!=null){
                            landspace_talk_image.startAnimation(alphaAnimation);
                        }
                    }
                }
                break;
            //横屏按钮监听
            case R.id.landspace_orignscreen:  //退出全屏
                // Leaving full screen dismisses the popup and asks for portrait;
                // onConfigurationChanged restores the portrait layout when the orientation
                // changes.
                if (landspacePop != null) {
                    landspacePop.dismiss();
                }
                Log.d(TAG, "onClick: SCREEN_ORIENTATION_PORTRAIT");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.landspace_voiceSetting: //声音
                playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).operateSound();
                break;
            case R.id.landspace_streamSelect://切换码流

                // Flips the picker visibility; see isChangeStreamPop for why the first click hides
                // it.
                if (isChangeStreamPop) {
                    change_stream_pop.setVisibility(View.VISIBLE);
                    isChangeStreamPop = false;
                } else {
                    change_stream_pop.setVisibility(View.INVISIBLE);
                    isChangeStreamPop = true;
                }
                break;
            case R.id.landspace_talk_image: //说话
                // Same intercom toggle as talkImg, except the landscape image is known to exist
                // here because this click comes from the popup.
                if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isLiveIntercom()){
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isStartLiveIntercom(false);
                    talkImg.clearAnimation();
                    landspace_talk_image.clearAnimation();
                }else {
                    checkThePermisson(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 5, getString(R.string.audio_permi));
                    playerManager.closeOrginInter();
                    if (playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isStartLiveIntercom(true)) {
                        playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).openOrCloseAudio(true);
                        talkImg.startAnimation(alphaAnimation);
                        landspace_talk_image.startAnimation(alphaAnimation);
                    }
                }
                break;

            case R.id.landspace_captureBtn:
                playerManager.snapshot(alldevices);
                break;

            case R.id.landspace_video:
                playerManager.recordOperate(alldevices);
                break;

        }
    }

    /**
     * Runs when the selected window's device changes: closes the talk panel if open, sets the
     * title from the device name, and in portrait leaves cruise editing and brings back the PTZ
     * controls. The talk images then blink only if the newly selected window already has intercom
     * running.
     */
    public void changeWinChangeTalk(HomeBean.DeviceBean deviceData) {
        if (currentTalkSelect) {
            changeTalkSelect();
        }
        if (deviceData != null) {
            if (deviceData.deviceName != null) {
                playerTitle.setTitle(deviceData.deviceName);
            } else {
                playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
            }
        } else {
            playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
        }
        // Orientation is read from isPortrait, which onConfigurationChanged keeps; the middle
        // record row is hidden in landscape.
        if (isScreenOriatationPortrait(this)) {
            recordMiddleLin.setVisibility(View.VISIBLE);
            Log.d(TAG, "needRefreshWhatData444: ");
            curiseEditControl(false);
            if (ptzControlSelect.getVisibility() == View.GONE) {
                presetSelectChange(true);
            }
        } else {
            recordMiddleLin.setVisibility(View.GONE);
        }

        if (playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isLiveIntercom()) {
            if(landspace_talk_image!=null){
                landspace_talk_image.startAnimation(alphaAnimation);
            }
            talkImg.startAnimation(alphaAnimation);

        } else {
            if(landspace_talk_image!=null){
                landspace_talk_image.clearAnimation();
            }
            talkImg.clearAnimation();
        }
    }
    //  切换对讲面板
    private void changeTalkSelect() {
        // Opening the talk panel also forces currentPtzSelect to 1 and calls ptzFunctionSelect,
        // which sees 1, sets it to 0 and hides the PTZ panel, so the two panels are never open
        // together. When ptzFunctionSelect returns early for an empty window, currentPtzSelect
        // stays at 1.
        if (currentTalkSelect) {
            talkBtn.setImageResource(R.drawable.play_mic_1_new);
            talkLin.setVisibility(View.GONE);
            bottomlin.setVisibility(View.VISIBLE);
            currentTalkSelect = false;

        } else {
            bottomlin.setVisibility(View.GONE);
            talkLin.setVisibility(View.VISIBLE);
            currentTalkSelect = true;
            talkBtn.setImageResource(R.drawable.play_mic_23x);
            // The blink is cleared only when no intercom is running, so a running intercom keeps
            // its indication when the panel reopens.
            if (!playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isLiveIntercom()) {
                talkImg.clearAnimation();
            }
            currentPtzSelect = 1;
            ptzFunctionSelect();
        }
    }
        //切换自动3D
    private void changeAuto3DOperate() {
        // Sends STOP when auto 3D is reported on and START otherwise. Without a status object
        // nothing is sent, so the progress dialog shown by the caller is closed here instead of by
        // an event.
        if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).getDeviceFunStatus()!=null){
            if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).getDeviceFunStatus().auto3DStatus){//自动3D打开状态
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_AUTO_3D_STOP.getCode(), playerManager.getCurrentPageDevice());
            }else{
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_AUTO_3D_START.getCode(), playerManager.getCurrentPageDevice());
            }
        }else{
            dismissProgressDialog();
        }

    }

    /**
     * Only the true case does anything: the all-presets layout replaces the cruise drag list and
     * its operate row, and the presets are fetched with 5 as the second argument.
     */
    private void addPresetForCurise(boolean isAdd){
        if(isAdd) {
            curiseRefreshLayout.setVisibility(View.VISIBLE);
            curiseForPresetRecyclerview.setVisibility(View.GONE);
            curiseForPreset.setVisibility(View.GONE);
            curisePresetOperateLin.setVisibility(View.GONE);
            playerManager.getCurrentPlayerPresets(true, 5, -1);
        }
    }

    /**
     * Entering edit mode fills curisePresetsCopy from curisePresets and shows the copy, so a
     * cancel can show curisePresets again unchanged. Leaving edit mode restores the fetched list,
     * hides the edit controls and the all-presets layout, and fetches again with 2 as the second
     * argument.
     */
    private void curiseEditControl(boolean isEdit) {
        LogUtils.d("needRefreshWhatData ::" + isEdit);
        isShowEditStatus = isEdit;
        curiseForPresetRecyclerview.setEditMode(isEdit);
        if (isEdit) {
            editCurise.setText(getResources().getString(R.string.ota_did_upgrade));
            if (curisePresets != null && adapterForCurisePresets != null) {
                // The copy is emptied before refilling so repeated entries into edit mode do not
                // append duplicates.
                if (curisePresetsCopy != null && curisePresetsCopy.size() > 0) {
                    curisePresetsCopy.clear();
                }
                curisePresetsCopy.addAll(curisePresets);
                adapterForCurisePresets.refreshLis(curisePresetsCopy, false, true, null, false);
                adapterForCurisePresets.notifyDataSetChanged();
            }
            cancleEditCurise.setVisibility(View.VISIBLE);
            curiseForPresetClose.setVisibility(View.GONE);
            curiseForPresetRecyclerview.smoothScrollToPosition(0);
            // Adds 60 dp of top padding while the operate row is shown; it is set back to zero
            // when edit mode ends.
            curiseForPresetRecyclerview.setPadding(0, DensityUtils.dp2px(this, 60), 0, 0);
            curisePresetOperateLin.setVisibility(View.VISIBLE);
            curiseForPreset.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d("needRefreshWhatData ::  set false");
            editCurise.setText(getResources().getString(R.string.gallery_edit));
            if (curisePresets != null && adapterForCurisePresets != null) {
                adapterForCurisePresets.refreshLis(curisePresets, false, false, null, false);
                adapterForCurisePresets.notifyDataSetChanged();
            }
            cancleEditCurise.setVisibility(View.GONE);
            curiseForPresetClose.setVisibility(View.VISIBLE);
            curisePresetOperateLin.setVisibility(View.GONE);
            curiseRefreshLayout.setVisibility(View.GONE);
            curiseForPresetRecyclerview.setPadding(0, 0, 0, 0);
            curiseForPresetRecyclerview.setVisibility(View.VISIBLE);
            curiseForPreset.setVisibility(View.VISIBLE);
            playerManager.getCurrentPlayerPresets(true, 2, -1);
        }

    }

    /**
     * Opening the cruise view hides the PTZ controls and the record row, then fetches with 3 as
     * the second argument; curiseListAdapter is set to null so the next code 3 reply builds a
     * fresh adapter instead of refreshing the old one.
     */
    private void showCuriseView(boolean isShow) {
        if (isShow) {
            ptzControlSelect.setVisibility(View.GONE);
            isptzControlLin = false;
            recordMiddleLin.setVisibility(View.GONE);
            curiseLin.setVisibility(View.VISIBLE);
            curiseListAdapter=null;
            showProgressDialog();
            log("数据进入1");
            playerManager.getCurrentPlayerPresets(true, 3, -1);
        } else {
            curiseLin.setVisibility(View.GONE);
            recordMiddleLin.setVisibility(View.VISIBLE);
            ptzControlSelect.setVisibility(View.VISIBLE);
            isptzControlLin = true;
        }
    }

    /**
     * True shows the PTZ controls and hides the preset list. False shows the preset list, drops
     * both preset adapters so the next replies build new ones, and fetches the preset list with 1
     * as the second argument.
     */
    private void presetSelectChange(boolean isClick) {
        if (isClick) {//点击摄像头选项
            presetListLin.setVisibility(View.GONE);
            ptzControlSelect.setVisibility(View.VISIBLE);
            isptzControlLin = true;
        } else {
            isptzControlLin = false;
            ptzControlSelect.setVisibility(View.GONE);
            presetListLin.setVisibility(View.VISIBLE);
            presetAdapter = null;
            adapterForCurisePresets = null;
            showProgressDialog();
            playerManager.getCurrentPlayerPresets(true, 1, -1);
        }
    }

    /**
     * Toggles the PTZ panel between currentPtzSelect 0 and 1, closing the talk panel when showing
     * PTZ. The final block runs after either branch and sets the visibility of ptzControlLin and
     * ptzControlLin_4g from is4gEquipment alone.
     */
    private void ptzFunctionSelect() {
        if(playerManager.getCurrentSelect()>=alldevices.size()) {
            showToast(this,R.string.hs_player_tips);
            return;
        }
        if (currentPtzSelect == 0) {
            currentPtzSelect = 1;
            if (currentTalkSelect) {
                changeTalkSelect();
            }
            mScrollView.setVisibility(View.GONE);
            isptzControlLin = true;
            ptzControlSelect.setVisibility(View.VISIBLE);
            ptzControl.setImageResource(R.drawable.play_ptz_23x);
        } else {
            currentPtzSelect = 0;
            ptzControlSelect.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            isptzControlLin = false;
            ptzControl.setImageResource(R.drawable.play_ptz_control);
            // The panel was set GONE just above, so this check is true whenever it is reached and
            // presetSelectChange(true) runs, making ptzControlSelect VISIBLE and hiding the preset
            // list.
            if (ptzControlSelect.getVisibility() == View.GONE) {
                presetSelectChange(true);
            }
        }
        if (is4gEquipment) {
            findViewById(R.id.ptzControlLin).setVisibility(View.GONE);
            findViewById(R.id.ptzControlLin_4g).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ptzControlLin).setVisibility(View.VISIBLE);
            findViewById(R.id.ptzControlLin_4g).setVisibility(View.GONE);
        }
    }

    /**
     * Same hiding steps as the closing branch of ptzFunctionSelect, without the empty-window check
     * and the 4G layout choice; used when another window is selected.
     */
    private void hidePtzAction() {
        currentPtzSelect = 0;
        ptzControlSelect.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        isptzControlLin = false;
        ptzControl.setImageResource(R.drawable.play_ptz_control);
    }

    /**
     * Always consumes the touch, so these views get the full DOWN and UP sequence. A START sent on
     * press is paired with a STOP on release. A cancelled gesture also sends the STOP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        changePTZDirection(v, event);
        return true;
    }

//方向操作控制
    private void changePTZDirection(View v, MotionEvent event) {
        // For each of the four buttons a DOWN sends the START command and shows the pressed
        // drawable, and an UP or CANCEL sends the matching STOP and restores the normal drawable;
        // MOVE events send nothing.
        int id = v.getId();
        // zoomInImageView drives the ZOOMTELE commands and zoomOutImageView the ZOOMWIDE commands.
        if (id == R.id.zoomInImageView) {//点击远
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下动作
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_ZOOMTELE_START_LSP.getCode(), playerManager.getCurrentPageDevice());
                zoomInImageView.setBackgroundResource(R.drawable.play_full_circle_bg_touch);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_ZOOMTELE_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
                zoomInImageView.setBackgroundResource(R.drawable.play_full_circle_bg);
            }
        } else if (id == R.id.zoomOutImageView) {//点击近
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_ZOOMWIDE_START_LSP.getCode(), playerManager.getCurrentPageDevice());
                zoomOutImageView.setBackgroundResource(R.drawable.play_full_circle_bg_touch);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_ZOOMWIDE_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
                zoomOutImageView.setBackgroundResource(R.drawable.play_full_circle_bg);
            }
        } else if (id == R.id.nearImg) {  //聚焦近
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                nearImg.setImageResource(R.drawable.buttom_nearby_2_3x);
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_NEAR_START_LSP.getCode(), playerManager.getCurrentPageDevice());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                nearImg.setImageResource(R.drawable.buttom_nearby_3x);
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_NEAR_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());

            }
        } else if (id == R.id.farImg) {   //聚焦远
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                farimg.setImageResource(R.drawable.button_far_2_3x);
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_FAR_START_LSP.getCode(), playerManager.getCurrentPageDevice());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                farimg.setImageResource(R.drawable.button_far_3x);
                playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_FAR_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());

            }
        }

    }

    /**
     * The switch is on the event's request URL string. The progress dialog is dismissed before the
     * switch for every event, so any pending dialog closes on the next event of any kind.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventResult eventResult) {
        super.onEventMainThread(eventResult);
        String event = eventResult.getRequestUrl();
        dismissProgressDialog();
        switch (event) {
            case "RefreshUi": {
                LogUtils.d("needRefreshWhatData is " + eventResult.getResponseCode());

                // 1004 and 1006 clear the all-presets selection and end cruise editing. 1005 flips
                // orientation, 1011 stops intercom and shows the message, 1008 reloads the preset
                // list and 1003 only closes the dialog.
                if (eventResult.getResponseCode() == 1004) {//巡航新建完成
                    dismissProgressDialog();
                    if(allPresetForCuriseAdapter!=null) {
                        allPresetForCuriseAdapter.cleanSelect();
                    }
                    Log.d(TAG, "needRefreshWhatData55: "+curiseForPresetRecyclerview.isEditMode());
                    curiseEditControl(false);
                }else if (eventResult.getResponseCode() == 1006) {//编辑完成
                    dismissProgressDialog();
                    if(allPresetForCuriseAdapter!=null) {
                        allPresetForCuriseAdapter.cleanSelect();
                    }
                    Log.d(TAG, "needRefreshWhatData22: "+curiseForPresetRecyclerview.isEditMode());
                    // A 1006 reply received while the drag list is in edit mode ends editing only
                    // when the plus button started the change; otherwise the method returns and
                    // edit mode stays.
                    if(curiseForPresetRecyclerview.isEditMode()) {
                        if(isGetAllCurise){
                        }else {
                            return;
                        }
                    }
                    isGetAllCurise=false;
                    Log.e(TAG, "onClick11: "+isOnclickEdit+" isGetAllCurise == "+isGetAllCurise );
                    curiseEditControl(false);
                }else if(eventResult.getResponseCode()==1005){
                    Log.d(TAG, "onEventMainThread: REFRESH_FULLSCREEN value=>" + getResources().getConfiguration().orientation);
                    // Uses the cached configuration, so a landscape value asks for portrait and
                    // any other value asks for landscape.
                    if (getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Log.d(TAG, "onEventMainThread: SCREEN_ORIENTATION_LANDSCAPE");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        Log.d(TAG, "onEventMainThread: SCREEN_ORIENTATION_PORTRAIT");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }else if(eventResult.getResponseCode()==1011){
                    if (eventResult.getObject() != null) {
                        Log.e(TAG, "onEventMainThread: 数据流 "+(String) eventResult.getObject() );
                        showToast(this,(String) eventResult.getObject());
                    }
                    // The intercom on the selected window is stopped and both talk images stop
                    // blinking, whether or not a message came with the event.
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isStartLiveIntercom(false);
                    talkImg.clearAnimation();
                    if(landspace_talk_image!=null){
                        landspace_talk_image.clearAnimation();
                    }
                }else if (eventResult.getResponseCode() == 1008) {
                    dismissProgressDialog();
                    playerManager.getCurrentPlayerPresets(true,1,-1);
                }else if(eventResult.getResponseCode()==1003){
                    dismissProgressDialog();
                }
            }
            break;
            // On first use the popup is built and shown, then the talk and rocker state are
            // applied. They must come after showLnadSpacePop because inside showLandspacePop
            // landspacePop is still null when they run, so they return early there. Later events
            // toggle the popup.
            case "Playerlandspace":{  //全屏模式
                Log.e("player", "showMuiltEdige:currentNum == 33");
                if(landspacePop==null){
                    isShowLnadSpacePop(true);
                    setLandIsSuppontTalk(isSuppontTalk);
                    isLandptzControlLin(isptzControlLin);
                    return;
                }
                if (landspacePop.isShowing()) {
                    isShowLnadSpacePop(false);
                } else {
                    isShowLnadSpacePop(true);
                    setLandIsSuppontTalk(isSuppontTalk);
                    isLandptzControlLin(isptzControlLin);
                }
                break;
            }
            case "PlayerSelect": {   //选中播放窗口
                // For this event the response code carries the selected window index, which is
                // used to read that window's supported operations.
                int currentNum = eventResult.getResponseCode();
                if (eventResult.getObject() != null) {
                    HomeBean.DeviceBean deviceData = (HomeBean.DeviceBean) (eventResult.getObject());
                    Log.e("player", "showMuiltEdige:currentNum ==" + currentNum + " deviceName = " + deviceData.deviceName);
                    if (deviceData.deviceName != null) {
                        playerTitle.setTitle(deviceData.deviceName);
                    } else {
                        playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
                    }
                } else {
                    playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
                }
                // Selecting another window closes an open PTZ panel and an open talk panel, and
                // refreshes the PTZ and talk buttons from that window's support.
                if (currentPtzSelect == 1) {
                    hidePtzAction();
                }
                if (playerManager.getCurrentPlayerView(currentNum) != null) {
                    showFunctionStatus(playerManager.getCurrentPlayerView(currentNum).getSupportOperation());
                    showBtnSelectStatus(currentNum);
                }
                if (currentTalkSelect) {
                    changeTalkSelect();
                }
            }
            break;
            case "PropertySupport": {
                // The event object is cast without a check; a null operation disables the PTZ and
                // talk buttons in showFunctionStatus.
                SuportOperation operation = (SuportOperation) eventResult.getObject();
                showFunctionStatus(operation);
            }
            break;
            case "DeviceFunStatus": {
                DeviceFunStatus deviceStatus = (DeviceFunStatus) eventResult.getObject();
                // Only the auto 3D icon is updated; the status object is cast and read without a
                // null check.
                if(deviceStatus.auto3DStatus){//自动3D打开状态
                   autao3DImageView.setImageResource(R.drawable.buttom_zidong3d_3x_select);
                }else{
                    autao3DImageView.setImageResource(R.drawable.buttom_zidong3d_3x);
                }
            }
            break;
            case "RecordStatus": {//录像状态
                // Response code 1 is passed as true and any other code as false.
                if(eventResult.getResponseCode()==1){
                    setLandspaceVodepStatus(true);
                }else {
                    setLandspaceVodepStatus(false);
                }
            }
            break;
            case "GetPresetPoints": { //预置点列表
                // All four refresh and load-more animations are finished first, whatever the
                // response code.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                curiseRefreshLayout.finishRefresh();
                curiseRefreshLayout.finishLoadmore();
                Log.d("allPresetForCurise", " getResponseCode is " + eventResult.getResponseCode());
                // The response code selects the list: 1 fills the preset list, 4 shows a
                // no-more-presets toast, 3 fills the cruise list, 2 fills the selected cruise's
                // presets and 5 fills the all-presets list used for adding presets to a cruise.
                if (eventResult.getResponseCode() == 1) {
                    Log.d(TAG, "allPresetForCurise: response1 " + eventResult.getResponseCode());
                    List<PresetBean> playerPresets = (List<PresetBean>) eventResult.getObject();
                    // Each list builds its adapter on the first reply and refreshes it afterwards;
                    // setting an adapter field to null elsewhere forces a new adapter on the next
                    // reply.
                    if (presetAdapter == null) {
                        Log.d(TAG, "allPresetForCurise: response11 ");
                        presetAdapter = new PresetAdapter(this, playerPresets, false, null, true);
                        presetAdapter.setItemOperateListener(this);
                        recyclerView.setAdapter(presetAdapter);
                    } else {
                        Log.d(TAG, "allPresetForCurise: response12 ");
                        presetAdapter.refreshLis(playerPresets, false, null, true);
                        presetAdapter.notifyDataSetChanged();
                    }

                } else if(eventResult.getResponseCode() == 4){
                    showToast(this, getString(R.string.preset_no_more));
                }else if (eventResult.getResponseCode() == 3) {
                    Log.d(TAG, "allPresetForCurise: response2 " + eventResult.getResponseCode());
                    List<PresetBean> curises = (List<PresetBean>) eventResult.getObject();
                    if (curiseListAdapter == null) {
                        Log.d(TAG, "allPresetForCurise: response21 " + eventResult.getResponseCode());
                        curiseListAdapter = new CuriseListAdapter(this, curises);
                        curiseListAdapter.setItemOperateListener(this);
                        curiseRecyclerview.setAdapter(curiseListAdapter);
                    } else {
                        Log.d(TAG, "allPresetForCurise: response22 " + eventResult.getResponseCode());
                        curiseListAdapter.refreshLis(curises);
                        curiseListAdapter.notifyDataSetChanged();
                    }


                } else if (eventResult.getResponseCode() == 2) {
                    Log.d(TAG, "allPresetForCurise: response3 " + eventResult.getResponseCode());
                    // The field is replaced here, so curisePresets always holds the last code 2
                    // list, which curiseEditControl copies or restores.
                    curisePresets = (List<PresetBean>) eventResult.getObject();
                    if (adapterForCurisePresets == null) {
                        Log.d(TAG, "allPresetForCurise: response31 " + eventResult.getResponseCode());
                        adapterForCurisePresets = new PresetForCuriseAdapter(this, curisePresets, false, null, false);
                        adapterForCurisePresets.setItemOperateListener(this);
                        // The slide menu built in initMenu is attached together with the first
                        // adapter for the drag list.
                        curiseForPresetRecyclerview.setMenu(mMenu);
                        curiseForPresetRecyclerview.setAdapter(adapterForCurisePresets);
                    } else {
                        Log.d(TAG, "allPresetForCurise: response32 " + eventResult.getResponseCode());
                        adapterForCurisePresets.refreshLis(curisePresets, false, false, null, false);
                        adapterForCurisePresets.notifyDataSetChanged();
                    }

                } else if (eventResult.getResponseCode() == 5) {
                    Log.d(TAG, "allPresetForCurise: response4 " + eventResult.getResponseCode());
                    // This local variable shadows the field of the same name, so the field
                    // curisePresets is not changed by a code 5 reply.
                    List<PresetBean> curisePresets = (List<PresetBean>) eventResult.getObject();
                    curiseRefreshLayout.setVisibility(View.VISIBLE);
                    curiseForPresetRecyclerview.setVisibility(View.GONE);
                    curiseForPreset.setVisibility(View.GONE);
                    if (allPresetForCuriseAdapter == null) {
                        Log.d("allPresetForCurise", "allPresetForCuriseAdapter ==null curisePresets size is " + curisePresets.size());
                        // The all-presets adapter is built in selection mode and also gets
                        // playerManager.getLastsPresetsForCurise().
                        allPresetForCuriseAdapter = new PresetAdapter(this, curisePresets, true, playerManager.getLastsPresetsForCurise(), false);
                        allPresetForCuriseAdapter.setItemOperateListener(this);
                        curiseForAllRecyclerView.setAdapter(allPresetForCuriseAdapter);
                    } else {
                        Log.d("allPresetForCurise", "curisePresets size is " + curisePresets.size());
                        allPresetForCuriseAdapter.refreshLis(curisePresets, true, playerManager.getLastsPresetsForCurise(), false);
                        allPresetForCuriseAdapter.notifyDataSetChanged();
                    }
                }

            }
            break;
            case "AllProperty":{
                DevicePropertiesBean properties = (DevicePropertiesBean)eventResult.getObject();
                // Replies for any device other than the one currently playing are ignored, as are
                // null property objects.
                if(properties == null || !playerManager.getCurrentDevice().iotId.equals(properties.getIotId())){
                    return;
                }
                if (properties.getIoTLink() != null) {
                    is4gEquipment = true;
                } else {
                    is4gEquipment = false;
                }
                // Called from the main-thread subscriber, so runOnUiThread runs the toggle at
                // once; the PTZ panel toggles each time a matching AllProperty event arrives.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ptzFunctionSelect();
                    }
                });
                break;
            }
            // Only stops the preset list animations and closes the dialog; the lists keep their
            // current content.
            case "curise_get_null": {
                dismissProgressDialog();
                Log.e(TAG, "querryPresets:5 ");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
            break;

            case "curise_get_error": {
                dismissProgressDialog();
                Log.e(TAG, "onEventMainThread: 数据流 2131755669" );
                showToast(this,R.string.data_fail);
            }
            break;

        }

    }

    /*
    * 获取录像状态
    * */
    private void showBtnSelectStatus(int currentNum) {
        // Calls isRecord on the given window; the return value is not used here.
        playerManager.getCurrentPlayerView(currentNum).isRecord();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "show protart view.......");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showLandspace(true);
        } else {
            isPortrait = true;
            Log.d(TAG, "show protart view.......");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showLandspace(false);
        }
        this.currConfig = newConfig;

    }
    //横屏

    private void showLandspace(boolean isCrocessPage) {
        // Landscape hides the title, record row, bottom row and talk panel. Portrait shows the
        // talk panel in place of the bottom row only if it was open before, and closes the
        // landscape popup.
        if (isCrocessPage) {  //横屏显示
            playerTitle.setVisibility(View.GONE);
            recordMiddleLin.setVisibility(View.GONE);
            bottomlin.setVisibility(View.GONE);
            talkLin.setVisibility(View.GONE);
            playerManager.setTopOperate();
        } else {
            playerTitle.setVisibility(View.VISIBLE);
            recordMiddleLin.setVisibility(View.VISIBLE);
            if (currentTalkSelect) {
                talkLin.setVisibility(View.VISIBLE);
                bottomlin.setVisibility(View.GONE);
            } else {
                bottomlin.setVisibility(View.VISIBLE);
            }

            if (landspacePop != null) {
                isShowLnadSpacePop(false);
            }
        }
    }




    /**
     * A null operation disables both the PTZ and talk buttons and shows the talk icon as
     * unsupported, leaving the PTZ icon unchanged. A support value of 0 means the feature is
     * unsupported; otherwise the PTZ icon follows currentPtzSelect.
     */
    private void showFunctionStatus(SuportOperation operation) {
        if (operation == null) {
            ptzControlBtn.setClickable(false);
            talkBtn.setClickable(false);
            isSuppontTalk = false;
            talkBtn.setImageResource(R.drawable.play_mic_3x_notsupport);
            return;
        }

        if (operation.getPtzSupport() == 0) { //ptz不支持
            ptzControl.setImageResource(R.drawable.play_ptz_3x_notsupport);
            ptzControlBtn.setClickable(false);
        } else {                        //ptz支持
            ptzControlBtn.setClickable(true);
            if (currentPtzSelect == 0) {
                ptzControl.setImageResource(R.drawable.play_ptz_control);
            } else {
                ptzControl.setImageResource(R.drawable.play_ptz_23x);
            }
        }
        if (operation.getVoiceIntercomSupport() == 0) { //对讲不支持
            talkBtn.setClickable(false);
            isSuppontTalk = false;
            talkBtn.setImageResource(R.drawable.play_mic_3x_notsupport);
        } else {
            talkBtn.setClickable(true);
            isSuppontTalk = true;
            talkBtn.setImageResource(R.drawable.play_mic_1_new);
        }


    }

    /*显示设备列表弹窗*/
    private void showSelectDevicePopup(List<HomeBean.RoomBean> allRoom) {
        // A new popup is created on every call. Confirming an empty selection does nothing.
        // Otherwise all players are released, the list is replaced, playback restarts from page 1
        // and the title shows the first device.
        mSelectDevicePopup = (SelectDevicePopup) new SelectDevicePopup(mContext, allRoom)
                .createPopup();

        mSelectDevicePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mSelectDevicePopup.setOnSureClickListener(list -> {
            if (list == null || list.size() == 0) {
                return;
            }

            //释放之前的播放窗口,并重新在第一页进行加载
            playerManager.releaseAllPlayer();
            // clear empties the previous list object, which is the list read from the intent,
            // before the field is pointed at the new selection.
            alldevices.clear();
            alldevices.removeAll(alldevices);
            playerManager.setCurrentPage(1);
            alldevices=list;
            playerManager.startDeviceList(alldevices);
            if(list.get(0).deviceName!=null){
                playerTitle.setTitle(list.get(0).deviceName);
            }else
                playerTitle.setTitle(getResources().getString(R.string.hs_player_title));
            // An open PTZ panel is closed through ptzFunctionSelect, since currentPtzSelect 1
            // makes it take the hiding branch.
            if(currentPtzSelect !=0){
                ptzFunctionSelect();
            }
            if (isScreenOriatationPortrait(this)) {
                recordMiddleLin.setVisibility(View.VISIBLE);
                Log.d(TAG, "needRefreshWhatData66: "+curiseForPresetRecyclerview.isEditMode());
                curiseEditControl(false);
                if (ptzControlSelect.getVisibility() == View.GONE) {
                    presetSelectChange(true);
                }
            }
        });

    }



    /**
     * The position argument carries an action code from the adapters: 1000 moves the camera to a
     * preset, 1001 opens a cruise, 1002 starts a cruise, 1007 deletes a preset, and 1009 and 1010
     * open the name editor. For 1007 and 1009 the operation argument is the adapter position to
     * redraw.
     */
    @Override
    public void itemClickListener(PresetBean presetBean, int position, int operation) {
        if (position == 1000) {//点击预置点，进行定位
            Log.e(TAG, "itemClickListener isShowEditStatus == " + isShowEditStatus);
            // Only presets with config status 1 or 3 can be moved to, and not while the cruise
            // list is being edited.
            if((presetBean.getConfigStatus()==1||presetBean.getConfigStatus()==3)) {
                if(!isShowEditStatus) {
                    showProgressDialog();
                    playerManager.operatePresets(4, 1, presetBean.getPreseOrCurisetId(), presetBean.getPresetOrCuriseName());
                }
            }
        } else if (position == 1001) {  //点击巡航列表按钮
            showCurrentCurisePresets(presetBean, true);
        } else if (position == 1002) {  //开始巡航
            showProgressDialog();
            playerManager.operateCurise(3, presetBean.preseOrCurisetId, "", presetBean.getPresetOrCuriseName());
        } else if (position == 1007) {  //添加删除预置
            showProgressDialog();
            // Hides the item's action buttons on presetAdapter before the request, so this path
            // needs the preset list adapter to exist.
            presetAdapter.isShowScroolBtn(false);
            presetAdapter.notifyItemChanged(operation);
            playerManager.operatePresets(2, -1, presetBean.getPreseOrCurisetId(), presetBean.getPresetOrCuriseName());
        } else if (position == 1009) {      //设置预置点
            presetAdapter.isShowScroolBtn(false);
            presetAdapter.notifyItemChanged(operation);
            showPresetNameEdit(presetBean, 3);
        } else if (position == 1010) {
            showPresetNameEdit(presetBean, 1);
        }
    }

    /**
     * Empty, so log messages passed here are discarded.
     */
    private void log(String msg){
    }
//当前巡航预置点展示
    private void showCurrentCurisePresets(PresetBean presetBean, boolean isShow) {
        // Opening shows the presets of one cruise and fetches them with its id. A cruise with no
        // name is titled with the cruise list label plus its id, for example the label followed by
        // 3 for id 3. Closing returns to the cruise list and fetches it again.
        if (isShow) {
            curiseLin.setVisibility(View.GONE);
            curisePresetsLin.setVisibility(View.VISIBLE);
            if (presetBean.getPresetOrCuriseName() == null || presetBean.getPresetOrCuriseName().equals("")) {
                curiseTitle.setText(getResources().getString(R.string.curise_list) + presetBean.getPreseOrCurisetId());
            } else {
                curiseTitle.setText(presetBean.getPresetOrCuriseName());
            }
            playerManager.getCurrentPlayerPresets(true, 2, presetBean.getPreseOrCurisetId());
        } else {
            curisePresetsLin.setVisibility(View.GONE);
            curiseLin.setVisibility(View.VISIBLE);
            curiseTitle.setText(getResources().getString(R.string.curise_list));
            playerManager.getCurrentPlayerPresets(true, 3, -1);
        }

    }
    //显示预置点命名界面
    private void showPresetNameEdit(PresetBean presetBean, int operate) {
        // Names are limited to 19 bytes. The operate value is passed on as the first argument of
        // operatePresets: 3 when setting a preset and 1 when renaming.
        mEditPopup = (EditPopup) new EditPopup(this)
                .createPopup();
        mEditPopup.setTitleText(getResources().getString(R.string.preset_title))
                .setInputLimit(true)
                .setNameLength(19).setNameLength(false);
        mEditPopup.setMaxByteLength(19);
        if(presetBean != null) {
            mEditPopup.setNameEdit(presetBean.getPresetOrCuriseName());
        }
        mEditPopup.sureTextOnClickListener(view1 -> {
            // The popup is dismissed before the text is checked, so a blank or whitespace-only
            // name closes the editor and shows a toast without sending anything.
            mEditPopup.dismiss();
            if (mEditPopup.getEditText() == null || mEditPopup.getEditText().trim().length() == 0) {
                ToastUtils.toast(mContext,getString(R.string.not_empty));
                return;
            }
            showProgressDialog();
            playerManager.operatePresets(operate, -1, presetBean.getPreseOrCurisetId(), mEditPopup.getEditText().trim());
        }).cancelTextOnClickListener(view1 -> mEditPopup.dismiss());

        mEditPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    //显示全屏模式
    private void showLandspacePop() {
        // The popup view and its listeners are built once and reused; the stream icon is set only
        // at build time from streamIdType, and later changes go through setLandspaceStreamStatus.
        // The sound icon, talk blink and fluent button are refreshed on every show from the
        // selected window.
        if (landspacePop == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.player_landspace_pop_layout, null);
            landspaceRelParent =  view.findViewById(R.id.popparent);
            landspace_orignscreen =  view.findViewById(R.id.landspace_orignscreen);
            voiceSetting_land =  view.findViewById(R.id.landspace_voiceSetting);
            landspace_streamSelect =  view.findViewById(R.id.landspace_streamSelect);
            landspace_play_stream_sd =  view.findViewById(R.id.landspace_play_stream_sd);
            landspace_captureBtn =  view.findViewById(R.id.landspace_captureBtn);
            landspace_video =  view.findViewById(R.id.landspace_video);
            landspace_talk =  view.findViewById(R.id.landspace_talk);
            mHorRockerView =  view.findViewById(R.id.hor_rocker_view);
            change_stream_pop =  view.findViewById(R.id.change_stream_pop);
            landspace_talk_image =  view.findViewById(R.id.landspace_talk_image);
            hd =  view.findViewById(R.id.pop_hd);
            bd =  view.findViewById(R.id.pop_bd);
            fluent =  view.findViewById(R.id.pop_fluent);
            Log.d(TAG, "showLandspacePop:  " + streamIdType);
            if (streamIdType == 0) {
                landspace_streamSelect.setImageResource(R.drawable.hs_operation_clarity_hd);
            } else if (streamIdType == 1) {
                landspace_streamSelect.setImageResource(R.drawable.hs_player_operation_clarity_sd);
            } else {
                landspace_streamSelect.setImageResource(R.drawable.hs_operation_clarity_fluent);
            }
            landspace_orignscreen.setOnClickListener(this);
            voiceSetting_land.setOnClickListener(this);
            landspace_streamSelect.setOnClickListener(this);
            landspace_play_stream_sd.setOnClickListener(this);
            landspace_captureBtn.setOnClickListener(this);
            landspace_video.setOnClickListener(this);
            landspace_talk.setOnClickListener(this);
            landspace_talk_image.setOnClickListener(this);
            mHorRockerView.setCallback(this);
            // Tapping the popup background hides the stream picker and dismisses the whole popup.
            landspaceRelParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("showLandspacePop", "showLandspacePop click.......");
                    change_stream_pop.setVisibility(View.INVISIBLE);
                    landspacePop.dismiss();
                }
            });
            hd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three clarity buttons request stream 0, 1 or 2 on the selected window
                    // and hide the picker.
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).changeStream(0);
                    change_stream_pop.setVisibility(View.INVISIBLE);
                }
            });
            bd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).changeStream(1);
                    change_stream_pop.setVisibility(View.INVISIBLE);
                }
            });
            fluent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).changeStream(2);
                    change_stream_pop.setVisibility(View.INVISIBLE);
                }
            });
            // landspacePop is still null at this point, so both calls return without changing
            // anything.
            setLandIsSuppontTalk(isSuppontTalk);
            isLandptzControlLin(isptzControlLin);
            landspacePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isSound) {
            voiceSetting_land.setImageResource(R.drawable.hs_player_audio_open);
        } else {
            voiceSetting_land.setImageResource(R.drawable.hs_player_audio_close);
        }
        if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).isLiveIntercom()){
            landspace_talk_image.startAnimation(alphaAnimation);
        }else{
            landspace_talk_image.clearAnimation();
        }

        // Without support data, or with stream support reported as 0, the fluent button is
        // disabled and shows its disabled icon.
        if(playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).getSupportOperation()==null
                ||playerManager.getCurrentPlayerView(playerManager.getCurrentSelect()).getSupportOperation().getStreamVideoSupport()==0){
            //切换码流不支持
            fluent.setEnabled(false);
            fluent.setImageResource(R.drawable.ic_hs_player_fluent_enable);
        }else{
            fluent.setEnabled(true);
            fluent.setImageResource(R.drawable.hs_operation_clarity_fluent);
        }
        // An empty background drawable is set together with focusable and outside-touchable so
        // that touches outside the window can dismiss it.
        landspacePop.setFocusable(true);
        landspacePop.setOutsideTouchable(true);
        landspacePop.setBackgroundDrawable(new BitmapDrawable());
        Log.d(TAG, "show popupWindow");

        playerTitle.setVisibility(View.GONE);
        landspacePop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * isP is true in landscape. In landscape the rocker is therefore always shown; in portrait it
     * follows the argument, so isUseControlLin false hides it.
     */
    public void isLandptzControlLin(boolean isUseControlLin) {
        if(landspacePop==null){
            return;
        }
        boolean isP = isScreenOriatationPortrait(this) ? false : true;

        // 横屏时始终显示摇杆
        if (isP ? true : isUseControlLin) {
            mHorRockerView.setVisibility(View.VISIBLE);
        } else {
            mHorRockerView.setVisibility(View.GONE);
        }
    }

    /**
     * Unsupported talk makes the landscape talk button INVISIBLE rather than GONE, so it keeps its
     * place in the layout.
     */
    public void setLandIsSuppontTalk(boolean isSuppontTalk) {
        if(landspacePop==null){
            return;
        }
        if (isSuppontTalk) {
            landspace_talk.setVisibility(View.VISIBLE);
        } else {
            landspace_talk.setVisibility(View.INVISIBLE);
        }
    }

    public void setLandspaceAudioStatus(boolean isOpen) {
        if(landspacePop==null){
            return;
        }

        if (isOpen) {
            voiceSetting_land.setImageResource(R.drawable.hs_player_audio_open);
        } else {
            voiceSetting_land.setImageResource(R.drawable.hs_player_audio_close);
        }
    }

    /**
     * The status is stored before the null check so a popup built later starts with the right
     * icon.
     */
    public void setLandspaceStreamStatus(int status) {
        Log.d(TAG, "setLandspaceStreamStatus:" + status);
        streamIdType=status;
        if(landspacePop==null){
            return;
        }
        if (status == 0) {
            landspace_streamSelect.setImageResource(R.drawable.hs_operation_clarity_hd);
        } else if (status == 1) {
            landspace_streamSelect.setImageResource(R.drawable.hs_player_operation_clarity_sd);
        } else {
            landspace_streamSelect.setImageResource(R.drawable.hs_operation_clarity_fluent);
        }

    }



    /**
     * Returns early while the popup is not built and otherwise changes nothing.
     */
    public void setLandspaceVodepStatus(boolean isOpen) {
        if(landspacePop==null){
            return;
        }
    }

    /**
     * Hiding always brings back the title, even when no popup exists.
     */
    private void isShowLnadSpacePop(boolean isShow) {
        if (isShow) {
            showLandspacePop();
        } else {
            playerTitle.setVisibility(View.VISIBLE);
            if (landspacePop != null&&landspacePop.isShowing()) {
                landspacePop.dismiss();
            }
        }

    }
    /**
     * Builds the one-item slide menu that the cruise drag list receives together with its first
     * adapter.
     */
    public void initMenu() {
        mMenu = new Menu(true);

        // set menu item1
        MenuItem item1 = new MenuItem.Builder()
                .setWidth(1)
                .setBackground(Utils.getDrawable(NomalPlayerActivity.this, R.drawable.btn_left0))
                .setText("One")
                .setTextColor(Color.GRAY)
                .setTextSize(14)
                .build();


        mMenu.addItem(item1);

    }

    /**
     * Empty: a press on the rocker centre sends no command.
     */
    @Override
    public void centerClick() {

    }

    @Override
    public void centerMove() {

    }

    /**
     * A START is sent only when this direction is not already active. Turning from another
     * direction sets the new flag and clears the others, so the new START goes out with no STOP
     * for the previous direction; all STOPs wait until actionUp.
     */
    @Override
    public void forwardMove() {
        // 同一方向只在首次触发时发送指令
        if (playerManager != null&&!isMoveForward) {
            Log.d(TAG, "move forwardMove: ");
            setMovingDirection(false, false, true, false);
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_UP_START_LSP.getCode(), playerManager.getCurrentPageDevice());
        }
    }

    @Override
    public void backMove() {
        // Sends DOWN_START once per press in this direction, like forwardMove.
        if (playerManager != null&&!isMoveBack) {
            Log.d(TAG, "move backMove: ");
            setMovingDirection(false, false, false, true);
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_DOWN_START_LSP.getCode(), playerManager.getCurrentPageDevice());
        }

    }

    @Override
    public void leftMove() {
        // Sends LEFT_START once per press in this direction, like forwardMove.
        if (playerManager != null&&!isMoveLeft) {
            Log.d(TAG, "move leftMove: ");
            setMovingDirection(true,false,false,false);
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_LEFT_START_LSP.getCode(), playerManager.getCurrentPageDevice());
        }
    }

    @Override
    public void rightMove() {
        // Sends RIGHT_START once per press in this direction, like forwardMove.
        if (playerManager != null&&!isMoveRight) {
            Log.d(TAG, "move rightMove: ");
            setMovingDirection(false,true,false,false);
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_RIGHT_START_LSP.getCode(), playerManager.getCurrentPageDevice());

        }
    }

    //up
    @Override
    public void actionUp() {

        // Release does not track which direction was active, so all flags are cleared and STOP is
        // sent for all four directions.
        if (playerManager != null) {
            Log.d(TAG, "move stop: ");
            setMovingDirection(false,false,false,false);
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_LEFT_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_RIGHT_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_DOWN_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
            playerManager.PTZControl(ActionTypeEnum.ALI_PTZCONTROLTYPE_UP_STOP_LSP.getCode(), playerManager.getCurrentPageDevice());
        }
    }


    /**
     * The context is not used; the answer is the isPortrait flag, which starts true and changes
     * only in onConfigurationChanged.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        return isPortrait();
    }


    /**
     * The argument order is left, right, forward, back, which differs from the field order, so
     * forwardMove passes true third and backMove passes it fourth.
     */
    private void setMovingDirection(boolean left,boolean right,boolean forward,boolean back){
        isMoveLeft =left;
        isMoveRight = right;
        isMoveBack = back;
        isMoveForward = forward;

    }
}
