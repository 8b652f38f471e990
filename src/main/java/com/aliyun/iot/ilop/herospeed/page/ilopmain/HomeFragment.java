/*
 * Runs the home screen. It loads the signed-in user's homes, rooms and devices from the IoT
 * server, groups each device under its room, and shows the current local weather. onResume starts
 * a chain of asynchronous requests: the home list, then the rooms of the selected home, then
 * device pages until an empty page comes back. Each step continues on the UI thread, and on
 * success the chain ends in updateData, which fills the room adapter. The selected home is held in
 * the static mHomeBean, and its id is written to shared preferences. The popups opened by clicks,
 * the adapter callbacks and the EventBus bind results all read these same lists.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.utils.LogUtils;
import com.aliyun.iot.ilop.herospeed.utils.StringUtil;
import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.control.OwnServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.eventmsg.EventResult;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.media.player.EventVideoActivity;
import com.aliyun.iot.ilop.herospeed.media.setting.SettingsActivity;
import com.aliyun.iot.ilop.herospeed.page.adapter.ChannelpopAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.HomeRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.RoomRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.adapter.RoompopAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseFragment;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.device.DeviceSource;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.widget.actionSheet.ActionSheet;
import com.aliyun.iot.ilop.herospeed.pop.ChannelPopup;
import com.aliyun.iot.ilop.herospeed.pop.DeviceMorePopup;
import com.aliyun.iot.ilop.herospeed.pop.HomePopup;
import com.aliyun.iot.ilop.herospeed.pop.RoomPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.ObservableScrollView;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import de.greenrobot.event.EventBus;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * Type flags for showChannelPopup. They choose the title, what the "more" button does, and
     * which room list goes with the camera screen.
     */
    private static final int CHANNEL_DEVICE_POP = 1;
    private static final int SHARED_DEVICE_POP = 2;
    /**
     * Static, so the selected home is shared by every instance and outlives a recreated fragment.
     * requestHomeList uses it to keep the previous choice after a reload. Several handlers read
     * homeId from it without a null check, so they assume a home has already been loaded.
     */
    public static HomeBean mHomeBean;
    private TextView mHomeTx;
    private RecyclerViewForEmpty mRoomRecycle;
    private ObservableScrollView mScrollview;
    private ImageView mWeatherImage;
    private TextView mCity;
    private TextView mDateText;
    private TextView mWeatherText;
    private TextView mHumidity;
    private TextView mHumidityUnit;
    private TextView mTemperature;
    private TextView mTemperatureUnit;
    private TextView mWind;
    private TextView mWindUnit;
    private LinearLayout mNoHome;
    private TextView mCreateFamilyTx;
    private TextView mCreateRoomTx;
    private View mStandingView;
    private RelativeLayout meddleTxGone;
    private TextView meddleNameTx;
    private ImageView meddleAddIv;
    private ImageView meddleMamagerIv;
    private ImageView mTopMamagerIv;
    private ImageView mTopAddIv;
    private RelativeLayout mTopView;
    private HomePopup mHomePopup;
    /**
     * All four lists are created once in initData. Later they are cleared and refilled, except
     * mRoomBeans, which is replaced with each freshly parsed room list.
     */
    private List<HomeBean> mHomeBeans;
    private List<HomeBean.RoomBean> mRoomBeans;
    private List<HomeBean.DeviceBean> mDeviceBeans;
    /**
     * Holds the paged results of the shared-device query. The share icon click clears it so a new
     * fetch does not append to the previous one.
     */
    private List<HomeBean.DeviceBean> mSharedDeviceBeans;

    private RoomPopup mRoomPopup;
    private RoomRecycleAdapter mRoomRecycleAdapter;
    private ChannelPopup mChannelPopup;
    private ImageView mTopShareIv;
    private DeviceMorePopup mDeviceMorePopup;
    private TipPop mTipPop;
    /**
     * Set from the weather response. The country decides whether the city label is prefixed with
     * the parent city or with the country.
     */
    private String country;
    private String wind;

    @Override
    public int getLayoutId() {
        // Registers for EventBus here, so registration happens whenever the layout id is
        // requested. onDestroy unregisters, so each registration must be matched by exactly one
        // destroy.
        EventBus.getDefault().register(this);
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so that no onEventMainThread delivery reaches
        // a fragment that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {

        // Binds the views of both headers: the top bar and the "meddle" bar. The meddle bar is
        // pinned, and onScrollChanged shows it once the content scrolls under the status bar.
        mHomeTx = rootView.findViewById(R.id.home_tx);
        mRoomRecycle = rootView.findViewById(R.id.room_recycle);
        mScrollview = rootView.findViewById(R.id.scrollview);
        mWeatherImage = rootView.findViewById(R.id.weather_image);
        mCity = rootView.findViewById(R.id.city);
        mDateText = rootView.findViewById(R.id.date_text);
        mWeatherText = rootView.findViewById(R.id.weather_text);
        mHumidity = rootView.findViewById(R.id.humidity);
        mHumidityUnit = rootView.findViewById(R.id.humidity_unit);
        mTemperature = rootView.findViewById(R.id.temperature);
        mTemperatureUnit = rootView.findViewById(R.id.temperature_unit);
        mWind = rootView.findViewById(R.id.wind);
        mWindUnit = rootView.findViewById(R.id.wind_unit);
        mNoHome = rootView.findViewById(R.id.no_home);
        mCreateFamilyTx = rootView.findViewById(R.id.create_family_tx);
        mCreateRoomTx = rootView.findViewById(R.id.create_room_tx);
        mStandingView = rootView.findViewById(R.id.standing_view);
        meddleTxGone = rootView.findViewById(R.id.meddle_tx_gone);
        meddleNameTx = rootView.findViewById(R.id.meddle_name_tx);
        meddleAddIv = rootView.findViewById(R.id.meddle_add_iv);
        meddleMamagerIv = rootView.findViewById(R.id.meddle_mamager_iv);
        mTopMamagerIv = rootView.findViewById(R.id.top_mamager_iv);
        mTopAddIv = rootView.findViewById(R.id.top_add_iv);
        mTopView = rootView.findViewById(R.id.top_view);
        mTopShareIv = rootView.findViewById(R.id.top_share_iv);


        mCreateFamilyTx.setOnClickListener(this);
        meddleAddIv.setOnClickListener(this);
        meddleMamagerIv.setOnClickListener(this);
        mTopMamagerIv.setOnClickListener(this);
        mTopAddIv.setOnClickListener(this);
        mCreateRoomTx.setOnClickListener(this);
        mScrollview.setScrollViewListener(this);
        mHomeTx.setOnClickListener(this);
        meddleNameTx.setOnClickListener(this);
        mTopShareIv.setOnClickListener(this);


        // Makes room for the status bar. The pinned bar's layout height grows by the status bar
        // height, and the view_state spacer is set to exactly that height, so the contents sit
        // below the system bar.
        addStateBarHeight(mTopView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) meddleTxGone.getLayoutParams();
        marginLayoutParams.height = marginLayoutParams.height + getStatusBarHeight(mContext);
        meddleTxGone.setLayoutParams(marginLayoutParams);
        ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.view_state).getLayoutParams();
        marginLayoutParams1.height = getStatusBarHeight(mContext);
        rootView.findViewById(R.id.view_state).setLayoutParams(marginLayoutParams1);

        // Data setup runs only after every view is bound, because initData uses mRoomRecycle and
        // the title views.
        initData();
    }

    public void initData() {

        // Shows a placeholder title until requestHomeList puts the selected home's name in both
        // title views.
        mHomeTx.setText(R.string.family_manage);
        meddleNameTx.setText(R.string.family_manage);

        mHomeBeans = new ArrayList<>();
        mRoomBeans = new ArrayList<>();
        mDeviceBeans = new ArrayList<>();
        mSharedDeviceBeans = new ArrayList<>();

        // The adapter starts with the empty mRoomBeans list. Later lists reach it through
        // changeData in updateData, because requestHomeRoomList replaces the mRoomBeans reference.
        mRoomRecycleAdapter = new RoomRecycleAdapter(mContext, mRoomBeans);
        mRoomRecycle.setHasFixedSize(true);
        mRoomRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRoomRecycle.setLayoutManager(linearLayoutManager);
        // No empty view is set yet. requestHomeList later chooses between the no-home layout and
        // the no_room empty view, depending on whether any home exists.
        mRoomRecycle.setEmptyView(null);
        mRoomRecycle.setAdapter(mRoomRecycleAdapter);


        // Routes the adapter's room and device callbacks. The add and manage actions open the same
        // sheets as the header icons, an NVR opens the channel chooser, and an IPC goes straight
        // to the camera screen with every room of the home.
        mRoomRecycleAdapter.setOnItemClickListener(new RoomRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemAddDeviceClick(HomeBean.RoomBean roomBean) {
                showActionSheet();
            }

            @Override
            public void itemRoomManagerClick(HomeBean.RoomBean roomBean) {
                showRoomPopup();
            }

            @Override
            public void deviceMoreClickListener(HomeBean.DeviceBean deviceBean) {
                deviceMorePopShow(deviceBean);
            }

            @Override
            public void deviceNvrClickListener(List<HomeBean.DeviceBean> nvrBeans) {
                showChannelPopup(nvrBeans, CHANNEL_DEVICE_POP);
            }

            @Override
            public void deviceIPCClickListener(List<HomeBean.DeviceBean> ipcBeans) {
                SkipActivityManager.startIPCameraActivity(mContext, ipcBeans, mRoomBeans);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only for a signed-in user. The progress dialog appears only while no home is
        // cached, so returning to a populated screen refreshes quietly. Weather is refreshed on
        // every resume, whether or not the user is logged in.
        if (LoginBusiness.isLogin()) {

            if (mHomeBeans == null || mHomeBeans.size() == 0) {
                showProgressDialog();
            }
            requestHomeList();
        }
        updateHe();
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Reads the anchor view's on-screen position instead of the scroll offset. Once its top
        // reaches the status bar height (y1 <= statusBar), the pinned bar is shown. Scrolling back
        // down hides it again.
        int[] location = new int[2];
        mStandingView.getLocationOnScreen(location);
        // x坐标
        int x1 = location[0];
        // y坐标
        int y1 = location[1];
        if (y1 <= getStatusBarHeight(mContext)) {
            meddleTxGone.setVisibility(View.VISIBLE);
        } else {
            meddleTxGone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The two add icons share one action, and so do the two manage icons and the two home-name
        // views, so the top bar and the pinned bar act alike. create_room_tx reads
        // mHomeBean.homeId and needs a loaded home.
        switch (view.getId()) {
            case R.id.create_family_tx:
                SkipActivityManager.startFamilyManagerActivity(mContext, mHomeBeans);
                break;
            case R.id.meddle_add_iv:
            case R.id.top_add_iv:
                // With no home loaded, adding a device is meaningless, so the user is sent to
                // family management first. showActionSheet applies the same guard.
                if (mHomeBeans == null || mHomeBeans.size() == 0) {
                    SkipActivityManager.startFamilyManagerActivity(mContext, mHomeBeans);
                } else {
                    showActionSheet();
                }

                break;
            case R.id.meddle_mamager_iv:
            case R.id.top_mamager_iv:
                showRoomPopup();
                break;
            case R.id.create_room_tx:
                SkipActivityManager.startRoomActivity(mContext, mHomeBean.homeId, null, 1);
                break;
            case R.id.top_share_iv:
                // Clears before fetching because requestShareDeviceList appends page after page.
                // Without the clear, a second tap would show the devices twice.
                mSharedDeviceBeans.clear();
                showProgressDialog();
                requestShareDeviceList(1);
                break;
            case R.id.home_tx:
            case R.id.meddle_name_tx:

                homeNameClick();
                break;
        }
    }

    private void homeNameClick() {
        // Does nothing until initData has created the list. An empty list still opens the popup,
        // whose header leads to family management.
        if (mHomeBeans != null) {
            mHomePopup = (HomePopup) new HomePopup(mContext, mHomeBeans).createPopup();
            mHomePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            mHomePopup.itemOnClickListener(new HomeRecycleAdapter.OnItemClickListener() {
                @Override
                public void itemClick(HomeBean homeBean) {
                    mHomePopup.dismiss();
                    // Switching homes updates the static selection and the persisted id at once,
                    // so a later requestHomeList keeps this home. The rooms are cleared before the
                    // refetch so that stale rooms are not shown meanwhile.
                    mHomeBean = homeBean;
                    SharePreferenceManager.getInstance().setHomeId(mHomeBean.homeId);
                    mHomeTx.setText(mHomeBean.name);
                    meddleNameTx.setText(mHomeBean.name);
                    showProgressDialog();
                    mRoomBeans.clear();
                    requestHomeRoomList(homeBean);
                    // Flags exactly the homes whose homeId equals the chosen one, and unflags the
                    // rest, so the popup highlights the new choice next time.
                    for (HomeBean home : mHomeBeans) {
                        home.currentShowHome = home.homeId.equals(homeBean.homeId);
                    }
                }

                @Override
                public void headClick() {
                    mHomePopup.dismiss();
                    SkipActivityManager.startFamilyManagerActivity(mContext, mHomeBeans);
                }
            });
        }
    }

    /**
     * Returns "latitude,longitude" from the last known fix, for example 31.2 and 121.5 give
     * "31.2,121.5". It returns null when neither location permission is granted or when no fix is
     * cached. No new location request is made.
     */
    public String getCityCode(Context context) {
        //1.获得位置管理器
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //检查权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("Location", "---location: no Permission");
            return null;
        }
        //2.获得当前位置，可能为null
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return null;
        }
        Log.d("Location", "---location:" + location.toString());
        String cityCode = location.getLatitude() + "," + location.getLongitude();
        Log.d("Location", "---cityCode:" + cityCode);
        return cityCode;
    }


    /**
     * Fetches current weather for the device location in metric units. The response language is
     * simplified Chinese when the app language code is 233, and English otherwise.
     */
    private void updateHe() {
        Lang lang = Lang.ENGLISH;
        if (HSApplication.getInstance().getLanguage() == 233) {
            lang = Lang.CHINESE_SIMPLIFIED;
        }

        HeWeather.getWeatherNow(getContext(), getCityCode(getContext()), lang, Unit.METRIC, new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onError(Throwable e) {
                Log.d("Weather", "Weather Now onError: ", e);
            }

            @Override
            public void onSuccess(Now dataObject) {
                Log.d("Weather", " Weather Now onSuccess: " + new Gson().toJson(dataObject));
                System.out.println("heW:" + new Gson().toJson(dataObject));

                // Compares the status case-insensitively with the library's OK code. Any other
                // status leaves the weather views unchanged.
                if (Code.OK.getCode().equalsIgnoreCase(dataObject.getStatus())) {
                    // Round-trips the library beans through Gson into JSONObject so that fields
                    // can be read by their JSON names. A missing key throws JSONException, which
                    // the catch below absorbs.
                    String json_now = new Gson().toJson(dataObject.getNow());
                    String json_basic = new Gson().toJson(dataObject.getBasic());
                    String json_updata = new Gson().toJson(dataObject.getUpdate());
                    try {
                        JSONObject jsonObject_now = new JSONObject(json_now);
                        JSONObject jsonObject_basic = new JSONObject(json_basic);
                        JSONObject jsonObject_updata = new JSONObject(json_updata);

                        String cond_txt = jsonObject_now.getString("cond_txt");
                        String cond_code = jsonObject_now.getString("cond_code");
                        String tmp = jsonObject_now.getString("tmp");
                        String hum = jsonObject_now.getString("hum");

                        String location = jsonObject_basic.getString("location");
                        String parent_city = jsonObject_basic.getString("parent_city");
                        // Takes characters 0–9 of the update time as the shown date and characters
                        // 11–12 as the hour for choosing the icon. A shorter string throws before
                        // any view is set, so a failed response never half-updates the labels.
                        String loc = jsonObject_updata.getString("loc").substring(0, 10);
                        String hours = jsonObject_updata.getString("loc").substring(11, 13);
                        country = jsonObject_basic.getString("cnty");
                        wind = jsonObject_now.getString("wind_dir");

                        mWeatherText.setText(cond_txt);
                        mDateText.setText(loc);
                        // Temperature and humidity get their unit as a superscript through
                        // StringUtil. The weather icon depends on both the condition code and the
                        // hour of the update time.
                        mTemperature.setText(StringUtil.upperRightCorner(tmp, "℃"));
                        mHumidity.setText(StringUtil.upperRightCorner(hum, "%"));
                        mWeatherImage.setBackgroundResource(weatherImgType(cond_code, hours));
                        // For either spelling of the country name, the city label is parent city
                        // plus district. Otherwise the country name replaces the parent city.
                        if (country.equals("中国") || country.equals("China")) {
                            mCity.setText(parent_city + location);
                        } else {
                            mCity.setText(country + location);
                        }
                        mWind.setText(wind);
                        mWindUnit.setText(R.string.wind);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //在此查看返回数据失败的原因
                    Code code = Code.toEnum(dataObject.getStatus());
                }

            }
        });


    }

    /**
     * Maps a numeric condition code and a 0–23 hour to an icon. Branches are tested in order, so
     * 304 falls into the 300–304 range before the 304–399 one. For example, code 305 at hour 20
     * skips that range and reaches drizzle_night2x. Day means 6 < hour <= 18. Any unmatched code
     * gets the sunny icon. A non-numeric code or hour throws NumberFormatException.
     */
    private int weatherImgType(String cond_code, String hours) {

        int code = Integer.parseInt(cond_code);
        int hour = Integer.parseInt(hours);
        int result;
        if (code == 100) {
            if (6 < hour && hour <= 18) {
                result = R.drawable.sunny_2x;
            } else {
                result = R.drawable.clear2x;
            }
        } else if (code == 101 || code == 102) {
            result = R.drawable.cloudy2x;
        } else if (code == 103 || code == 104) {
            if (6 < hour && hour <= 18) {
                result = R.drawable.mostly_cloudy2x;
            } else {
                result = R.drawable.partly_cloudy2x;
            }
        } else if ((code >= 200) && (code <= 213)) {
            result = R.drawable.wind_2x;
        } else if ((code >= 300) && (code <= 304)) {
            if (6 < hour && hour <= 18) {
                result = R.drawable.tstorm_v1_2x;
            } else {
                result = R.drawable.drizzle2x;
            }
        } else if ((code >= 304) && (code <= 399)) {
            if (6 < hour && hour <= 18) {
                result = R.drawable.drizzle_day2x;
            } else {
                result = R.drawable.drizzle_night2x;
            }
        } else if ((code >= 403) && (code <= 410)) {
            result = R.drawable.snow_heavy2x;
        } else if (((code >= 400) && (code <= 402)) || (code == 499)) {
            result = R.drawable.snow2x;
        } else if ((code == 500) || (code == 501)) {
            result = R.drawable.fog2x;
        } else if ((code >= 502) && (code <= 514)) {
            result = R.drawable.mist_svg2x;
        } else {
            result = R.drawable.sunny_2x;
        }

        return result;

    }

    private void deviceMorePopShow(HomeBean.DeviceBean deviceBean) {

        // Builds a fresh popup for each tap, bound to this device, with four actions. Each action
        // dismisses the popup before it navigates, so the popup never stays over the next screen.
        mDeviceMorePopup = (DeviceMorePopup) new DeviceMorePopup(mContext).createPopup();
        mDeviceMorePopup.setViewStatus(deviceBean);
        mDeviceMorePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mDeviceMorePopup.moveDeviceOnClickListener(view -> {
            mDeviceMorePopup.dismiss();
            SkipActivityManager.startFamilyActivity(mContext, mHomeBeans, deviceBean);
        }).settingDeviceOnClickListener(view -> {
            mDeviceMorePopup.dismiss();
            Intent intent = new Intent(mContext, SettingsActivity.class);
            intent.putExtra("settingdevice", deviceBean);
            startActivity(intent);
        }).cloudDeviceOnClickListener(view -> {
            mDeviceMorePopup.dismiss();
            Intent intent = new Intent(mContext, EventVideoActivity.class);
            intent.putExtra("iotId", deviceBean.iotId);
            // The event video screen gets a display name. It is the nickname when one is set, and
            // otherwise the device name.
            intent.putExtra("nickName", deviceBean.nickName == null ? deviceBean.deviceName : deviceBean.nickName);
            startActivity(intent);
        }).shareDeviceOnClickListener(view -> {
            mDeviceMorePopup.dismiss();
            // A gateway with sub-devices opens a channel selector to choose what to share. Any
            // other device, or a gateway with a null or empty sub-device list, shares a QR code
            // built from a one-element id list.
            if (deviceBean.nodeType.contains("GATEWAY") && deviceBean.subDeviceIotIdList != null && deviceBean.subDeviceIotIdList.size() > 0) {
                SkipActivityManager.startChannelSelectShareActivity(mContext, deviceBean);
            } else {
                List<String> lIotIds = new ArrayList<>();
                lIotIds.add(deviceBean.iotId);
                SkipActivityManager.startShareQRActivity(mContext, lIotIds);
            }
        });

    }

    /**
     * Shows a confirm dialog titled with the unbind string. Both buttons only dismiss it.
     */
    private void showTipPop(String iotId) {
        mTipPop = (TipPop) new TipPop(mContext).createPopup();
        mTipPop.setContentText(getString(R.string.ipc_setting_unbind_dialog_title))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                }).cancelTextOnClickListener(v -> {
            mTipPop.dismiss();
        });
        mTipPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    private void showRoomPopup() {
        // Lists the current home's rooms from the bottom of the screen. Picking a room opens the
        // room editor in mode 2, and the bottom button creates a room in mode 1 with no room bean.
        mRoomPopup = (RoomPopup) new RoomPopup(mContext, mRoomBeans).createPopup();
        mRoomPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mRoomPopup.itemOnClickListener(new RoompopAdapter.OnItemClickListener() {
            @Override
            public void itemClick(HomeBean.RoomBean roomBean) {
                // The synthetic ungrouped room is recognised by its display name, which equals the
                // localized ungrouped string that updateData gives it. It cannot be edited and
                // only shows a toast.
                if (roomBean.name.equals(getString(R.string.ungrouped_devices))) {
                    ToastUtils.toast(mContext, getString(R.string.not_support_edit));
                } else {
                    SkipActivityManager.startRoomActivity(mContext, mHomeBean.homeId, roomBean, 2);
                }
                mRoomPopup.dismiss();
            }

            @Override
            public void bottomClick() {
                // With no selected home there is nowhere to create a room, so family management
                // opens instead.
                if (mHomeBean == null) {
                    SkipActivityManager.startFamilyManagerActivity(mContext, mHomeBeans);
                } else {
                    SkipActivityManager.startRoomActivity(mContext, mHomeBean.homeId, null, 1);
                }
                mRoomPopup.dismiss();

            }
        });
    }

    /**
     * Shows a list of devices, either an NVR's channels or the user's shared devices. The type
     * passed in is captured by the listeners below and decides what they do.
     */
    private void showChannelPopup(List<HomeBean.DeviceBean> deviceBeans, int type) {
        mChannelPopup = (ChannelPopup) new ChannelPopup(mContext, deviceBeans).createPopup();
        if (type == SHARED_DEVICE_POP) {
            mChannelPopup.setTitleText(getString(R.string.shared_device));
        } else {
            mChannelPopup.setTitleText(getString(R.string.choose_channel));
        }
        mChannelPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mChannelPopup.itemOnClickListener(new ChannelpopAdapter.OnItemClickListener() {
            @Override
            public void itemMoreClick(HomeBean.DeviceBean deviceBean) {
                if (type == SHARED_DEVICE_POP) {
                    showTipPop(deviceBean.iotId);
                } else {
                    deviceMorePopShow(deviceBean);
                }
            }

            @Override
            public void itemChannelClick(List<HomeBean.DeviceBean> ipcBeans) {
                if (type == SHARED_DEVICE_POP) {
                    // Works on a copy of the rooms so that mRoomBeans itself is not changed. One
                    // extra room holding every shared device is appended, so the camera screen can
                    // also reach the shared devices.
                    List<HomeBean.RoomBean> list = new ArrayList<>(mRoomBeans);
                    HomeBean.RoomBean room = new HomeBean.RoomBean();
                    room.deviceBeanList.addAll(mSharedDeviceBeans);
                    list.add(room);
                    SkipActivityManager.startIPCameraActivity(mContext, ipcBeans, list);
                } else {
                    SkipActivityManager.startIPCameraActivity(mContext, ipcBeans, mRoomBeans);
                }
            }
        });
    }

    private void showActionSheet() {
        // Without any home there is no homeId for the add-device page, so the user is sent to
        // family management instead of seeing the sheet.
        if (mHomeBeans == null || mHomeBeans.size() < 1) {
            SkipActivityManager.startFamilyManagerActivity(mContext, mHomeBeans);
            return;
        }
        new ActionSheet.Builder(getActivity())
                .addOption(getString(R.string.add_device), R.color.black, new ActionSheet.OnOptionClickListener() {
                    @Override
                    public void onOptionClickListener() {
                        Bundle bundle = new Bundle();
                        // The add-device route gets the current home id and the room list, passed
                        // as Serializable. This requires mHomeBean to be set and the list to be
                        // serializable.
                        bundle.putString("homeId", mHomeBean.homeId);
                        bundle.putSerializable("room_beans", (Serializable) mRoomBeans);
                        Router.getInstance().toUrl(getContext(), "page/ilopadddevice", bundle);

                    }
                })
                .addOption(getString(R.string.scan), R.color.black, new ActionSheet.OnOptionClickListener() {
                    @Override
                    public void onOptionClickListener() {
                        // Asks for the camera permission with request code 1. doAction treats id 1
                        // as opening the scan page.
                        checkThePermisson(mContext, new String[]{Manifest.permission.CAMERA},
                                1, getString(R.string.camera_permi));

                    }
                })
                .create().show();
    }

    /**
     * Starts the refresh chain. It requests only the first page of at most 20 homes, so homes
     * beyond that are not loaded.
     */
    private void requestHomeList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 20);

        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/query", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {

                // The network callback may run off the main thread, so all list and view work is
                // posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Log.d("HomeBean ==" + "data ", data);
                        List<HomeBean> homeBeans
                                = GsonUtils.fromJson(data, new TypeToken<List<HomeBean>>() {
                        }.getType());
                        // Refills the existing list in place, because the popups and navigation
                        // calls hold a reference to mHomeBeans.
                        mHomeBeans.clear();
                        mHomeBeans.addAll(homeBeans);
                        Log.d("HomeBean == ", "" + mHomeBeans.size());

                        if (mHomeBeans == null || mHomeBeans.size() == 0) {
                            mNoHome.setVisibility(View.VISIBLE);
                            mRoomRecycle.setVisibility(View.GONE);
                            mRoomRecycle.setEmptyView(null);
                        } else {
                            mRoomRecycle.setEmptyView(rootView.findViewById(R.id.no_room));
                            mNoHome.setVisibility(View.GONE);
                            mRoomRecycle.setVisibility(View.VISIBLE);

                            // Keeps the previous selection when its homeId is still in the new
                            // list, and swaps in the fresh bean so later reads see current data.
                            // If that home is gone, or nothing was selected, the first home is
                            // used. Either way the chosen id is persisted.
                            if (mHomeBean != null) {
                                boolean isHasHome = false;
                                for (HomeBean item : mHomeBeans) {
                                    if (item.homeId.equals(mHomeBean.homeId)) {
                                        isHasHome = true;
                                        item.currentShowHome = true;
                                        mHomeBean = item;
                                        SharePreferenceManager.getInstance().setHomeId(mHomeBean.homeId);
                                        break;
                                    }
                                }
                                if (!isHasHome) {
                                    mHomeBeans.get(0).currentShowHome = true;
                                    mHomeBean = mHomeBeans.get(0);
                                    SharePreferenceManager.getInstance().setHomeId(mHomeBean.homeId);
                                }
                            } else {
                                mHomeBeans.get(0).currentShowHome = true;
                                mHomeBean = mHomeBeans.get(0);
                                SharePreferenceManager.getInstance().setHomeId(mHomeBean.homeId);
                            }
                            mHomeTx.setText(mHomeBean.name);
                            meddleNameTx.setText(mHomeBean.name);

                            // Continues the chain with the rooms of the chosen home. The progress
                            // dialog stays up until the device pages finish or a request fails.
                            requestHomeRoomList(mHomeBean);
                        }
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtils.toast(getContext(), error == null ? getString(R.string.network_error) : error);
                    }
                });
            }
        });
    }


    /**
     * Fetches the first page of up to 20 rooms for the given home.
     */
    private void requestHomeRoomList(HomeBean homeBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        params.put("homeId", homeBean.homeId);

        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/room/query", "1.0.1", params, new NetCall() {
            @Override
            public String success(String data) {

                Log.d("HomeFragment ="
                        , " ##requestHomeRoomList##  " + data);
                // Replaces mRoomBeans in the network callback, before switching to the UI thread.
                // A null result is handled by updateData's else branch.
                mRoomBeans = GsonUtils.fromJson(data, new TypeToken<List<HomeBean.RoomBean>>() {
                }.getType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears old devices before page 1, because requestHomeDeviceList only
                        // appends.
                        mDeviceBeans.clear();
                        requestHomeDeviceList(homeBean, 1);
                    }
                });
                return data;
            }

            @Override
            public void failed(String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtils.toast(getContext(), error == null ? getString(R.string.network_error) : error);
                    }
                });
            }

        });

    }

    /**
     * Fetches devices 50 per page and calls itself with the next page number after every non-empty
     * page. Only a null or empty page stops it. For example, 120 devices take pages 1 (50), 2
     * (50), 3 (20) and then an empty page 4, so there are four requests for a total of 120.
     */
    private void requestHomeDeviceList(HomeBean homeBean, int pageIndex) {

        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageIndex);
        params.put("pageSize", 50);
        params.put("homeId", homeBean.homeId);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/device/query", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {

                LogUtils.i("Devices== ", data);
                List<HomeBean.DeviceBean> deviceBeans = GsonUtils.fromJson(data, new TypeToken<List<HomeBean.DeviceBean>>() {
                }.getType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A non-empty page is appended and the next page requested, even when the
                        // page was shorter than 50.
                        if (deviceBeans != null && deviceBeans.size() > 0) {
                            mDeviceBeans.addAll(deviceBeans);
                            requestHomeDeviceList(homeBean, pageIndex + 1);

                        } else {
                            if (deviceBeans != null) {
                                mDeviceBeans.addAll(deviceBeans);
                            }
                            // Runs after the last page. It publishes the full list to
                            // DeviceSource, groups the devices into rooms, and only then hides the
                            // progress dialog.
                            DeviceSource.getInstance().setDeviceList(mDeviceBeans);
                            updateData(homeBean);
                            dismissProgressDialog();
                        }
                    }
                });
                Log.d("HomeFragment =", " ##requestHomeDeviceList##  " + data);

                return data;
            }

            @Override
            public void failed(String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtils.toast(getContext(), error == null ? getString(R.string.network_error) : error);

                    }
                });

            }
        });

    }

    /**
     * Pages through the user's shared devices 50 at a time, as requestHomeDeviceList does, and
     * appends into mSharedDeviceBeans. The caller must clear that list first.
     */
    private void requestShareDeviceList(int pageIndex) {

        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageIndex);
        params.put("pageSize", 50);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/user/device/shared/query", "1.0.1", params, new NetCall() {
            @Override
            public String success(String data) {

                LogUtils.i("SharedDevices== ", data);
                List<HomeBean.DeviceBean> sharedDeviceBeans = GsonUtils.fromJson(data, new TypeToken<List<HomeBean.DeviceBean>>() {
                }.getType());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (sharedDeviceBeans != null && sharedDeviceBeans.size() > 0) {
                            mSharedDeviceBeans.addAll(sharedDeviceBeans);
                            requestShareDeviceList(pageIndex + 1);

                        } else {
                            if (sharedDeviceBeans != null) {
                                mSharedDeviceBeans.addAll(sharedDeviceBeans);
                            }
                            // Runs after the last page. The shared-device popup opens only if at
                            // least one device was collected in total.
                            dismissProgressDialog();
                            if (mSharedDeviceBeans != null && mSharedDeviceBeans.size() > 0) {
                                showChannelPopup(mSharedDeviceBeans, SHARED_DEVICE_POP);
                            }
                        }
                        // A toast appears only when the very first page is empty. Later empty
                        // pages just end the paging after earlier results.
                        if (mSharedDeviceBeans != null && pageIndex == 1 && mSharedDeviceBeans.size() == 0) {
                            ToastUtils.toast(getContext(), getString(R.string.shared_device_null));
                        }

                    }
                });
                Log.d("HomeFragment =", " ##requestHomeDeviceList##  " + data);

                return data;
            }

            @Override
            public void failed(String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtils.toast(getContext(), error == null ? getString(R.string.network_error) : error);

                    }
                });

            }
        });

    }


    /**
     * Fills each room's deviceBeanList from mDeviceBeans, keeping only devices of the given home,
     * and puts any ungrouped devices into a synthetic room at index 0. Then it removes duplicate
     * rooms and hands the list to the adapter, together with whether any device was loaded.
     */
    private void updateData(HomeBean homeBean) {
        if (mRoomBeans != null) {
            if (mDeviceBeans != null) {
                // This synthetic room gathers devices of this home that have no roomId, also when
                // the home has no rooms.
                HomeBean.RoomBean roomBean = new HomeBean.RoomBean();
                roomBean.name = getActivity().getString(R.string.ungrouped_devices);
                for (HomeBean.DeviceBean itemDeviced : mDeviceBeans) {
                    if (itemDeviced.homeId.equals(homeBean.homeId) && itemDeviced.roomId == null) {
                        roomBean.deviceBeanList.add(itemDeviced);
                    }
                }
                for (HomeBean.RoomBean item : mRoomBeans) {
                    // Clears and refills every room's device list, so repeated calls never
                    // accumulate devices. A device goes to a room only when its non-null roomId
                    // equals that room's roomId.
                    item.deviceBeanList.clear();
                    for (HomeBean.DeviceBean itemDeviced : mDeviceBeans) {
                        if (itemDeviced.homeId.equals(homeBean.homeId) && itemDeviced.roomId != null
                                && itemDeviced.roomId.equals(item.roomId)) {
                            item.deviceBeanList.add(itemDeviced);
                        }
                    }
                    removeDeviceDuplicate(item.deviceBeanList);

                }
                // The ungrouped room is added only when it holds devices. If the first room
                // already carries the ungrouped name, its list is replaced instead of adding a
                // second ungrouped entry.
                if (roomBean.deviceBeanList != null && roomBean.deviceBeanList.size() > 0) {
                    removeDeviceDuplicate(roomBean.deviceBeanList);
                    if (mRoomBeans.size() > 0 && mRoomBeans.get(0).name.equals(getString(R.string.ungrouped_devices))) {
                        mRoomBeans.get(0).deviceBeanList = roomBean.deviceBeanList;
                    } else {
                        mRoomBeans.add(0, roomBean);
                    }
                }
            }


            removeRoomDuplicate(mRoomBeans);
            mRoomRecycleAdapter.changeData(mRoomBeans, mDeviceBeans.size() > 0);
        } else {
            // When the room response parsed to null, there are no rooms to match, so every device
            // of this home goes into the ungrouped room, whatever its roomId.
            mRoomBeans = new ArrayList<>();
            if (mDeviceBeans != null && mDeviceBeans.size() > 0) {
                HomeBean.RoomBean roomBean = new HomeBean.RoomBean();
                roomBean.name = getString(R.string.ungrouped_devices);
                for (HomeBean.DeviceBean item : mDeviceBeans) {
                    if (item.homeId.equals(homeBean.homeId)) {
                        roomBean.deviceBeanList.add(item);
                    }
                }
                if (roomBean.deviceBeanList.size() > 0) {
                    mRoomBeans.add(0, roomBean);
                }
            }

            removeRoomDuplicate(mRoomBeans);
            mRoomRecycleAdapter.changeData(mRoomBeans, mDeviceBeans.size() > 0);
        }
    }


    /**
     * Removes later entries whose iotId equals an earlier one and keeps the first occurrence and
     * the order, in place. For example, [A, B, A2] where A2 has A's iotId becomes [A, B]. The
     * check is quadratic, and each device's iotId must be non-null.
     */
    private static void removeDeviceDuplicate(List<HomeBean.DeviceBean> deviceBeans) {

        List<HomeBean.DeviceBean> mDeviceBeans = new ArrayList<>(deviceBeans.size());
        for (HomeBean.DeviceBean deviceBean : deviceBeans) {
            boolean isContain = false;
            for (HomeBean.DeviceBean item : mDeviceBeans) {
                if (item.iotId.equals(deviceBean.iotId)) {
                    isContain = true;
                }
            }
            if (!isContain) {
                mDeviceBeans.add(deviceBean);
            }
        }
        deviceBeans.clear();
        deviceBeans.addAll(mDeviceBeans);
    }

    /**
     * Drops repeated rooms through List.contains, which uses RoomBean.equals. Unless
     * HomeBean.RoomBean overrides equals, only the same object twice counts as a duplicate. The
     * first occurrence is kept, in order.
     */
    private static void removeRoomDuplicate(List<HomeBean.RoomBean> roomBeans) {
        List<HomeBean.RoomBean> mRoomBeans = new ArrayList<>(roomBeans.size());
        for (HomeBean.RoomBean roomBean : roomBeans) {
            if (!mRoomBeans.contains(roomBean)) {
                mRoomBeans.add(roomBean);
            }
        }
        roomBeans.clear();
        roomBeans.addAll(mRoomBeans);
    }


    @Override
    public void doAction(int id) {
        super.doAction(id);
        // Id 2 reloads the weather. Id 1 is the request code given to the camera permission check
        // in showActionSheet, and here it opens the scan page.
        switch (id) {
            case 2:
                updateHe();
                break;
            case 1:
                Router.getInstance().toUrl(getContext(), "page/scan");
                break;
        }

    }

    /**
     * Shrinks the character at index 2 to 70% and raises it, for example the unit in "25℃". The
     * string must have at least three characters, otherwise setSpan throws.
     */
    private SpannableStringBuilder upperRightCorner(String string) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
        //上角标
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
        spannableString.setSpan(relativeSizeSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        spannableString.setSpan(superscriptSpan, 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no result intent came back, because the result is forwarded as that
        // intent.
        if (data == null) {
            return;
        }
        Log.d("HomeFragment", "requestCode.requestCode == " + requestCode);
        Log.d("HomeFragment", "requestCode.data == " + data);
        // For request codes 1 and 3, the returned intent is reused: the current homeId is added
        // and it goes on to the room chooser with this home's rooms. mHomeBean must be set.
        if (requestCode == 1 || requestCode == 3) {
            data.putExtra("homeId", mHomeBean.homeId);
            SkipActivityManager.startRoomChooseActivity(mContext, mRoomBeans, null, data);
        }
    }

    /**
     * Receives EventBus posts on the main thread by the onEventMainThread naming convention. An
     * error result hides the dialog and shows its message. Success results are dispatched by the
     * request path.
     */
    public void onEventMainThread(EventResult eventResult) {
        LogUtils.d("EventResult == " + eventResult);
        if (eventResult.getResponseCode() == EventResult.RESULT_ERROR) {
            dismissProgressDialog();
            ToastUtils.toast(getContext(),
                    eventResult.getObject() == null ? getString(R.string.network_error) : (String) eventResult.getObject());
            return;
        }

        switch (OwnServerHttpUtils.pathOf(eventResult.getRequestUrl())) {
            case "/api/device/bind-device":
                String object = (String) eventResult.getObject();
                String pKey = object;
                String deviceName = "";
                // Splits the bind result at ':' into the id sent as "iotId" and the device name.
                // For example, "pk:dev01" gives "pk" and "dev01", and any part after a second
                // colon is ignored. Without a colon, the whole string is the id and the device
                // name is empty.
                if (object.contains(":")) {
                    pKey = object.split(":")[0];
                    deviceName = object.split(":")[1];
                }
                Intent data = new Intent();
                data.putExtra("homeId", mHomeBean.homeId);
                data.putExtra("iotId", pKey);
                data.putExtra("deviceId", deviceName);

                // Opens the room chooser for the current home so the newly bound device can be
                // placed in a room. mHomeBean must already be set.
                SkipActivityManager.startRoomChooseActivity(mContext, mRoomBeans, null, data);
                break;
            default:
                break;
        }

    }


}
