/*
 * Lists the homes passed in the intent and, when one is picked, loads its rooms from the IoT
 * server and hands the rooms and the device to the room-choosing screen, finishing once a room
 * list is found. onCreate runs initView before initData, because initData attaches an adapter and
 * listener to the views that initView looks up. The create-family button and the title's right
 * image are hidden, and the delete callback does nothing, so the list only chooses a home.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.FamilyManagerRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyActivity extends BaseActivity {
    /**
     * Intent extra key for the serialized List of HomeBean shown in the list.
     */
    public static final String INTENT_FAMILY = "intent_family";
    /**
     * Intent extra key for the serialized device whose home is being chosen.
     */
    public static final String INTENT_DEVICE = "intent_device";
    private RecyclerViewForEmpty mFamilyManagerRecycle;
    private FamilyManagerRecycleAdapter mFamilyManagerRecycleAdapter;
    private TextView mCreateFamilyTx;
    private TitleView mFamilyTitle;
    private List<HomeBean.RoomBean> mRoomBeans;
    private List<HomeBean> mHomeBeanList;
    private HomeBean.DeviceBean mDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manager);
        initView();
        initData();
    }

    private void initView() {
        mFamilyTitle = findViewById(R.id.family_title);
        mFamilyTitle.setLeftButtonOnClickListener((v) -> {
            finish();
        });
        mFamilyTitle.setTitle(R.string.choose_home);
        mFamilyManagerRecycle = findViewById(R.id.family_manager_recycle);
        mCreateFamilyTx = findViewById(R.id.create_family_tx);
        mFamilyTitle.setRightImgVisibility(View.GONE);
        mCreateFamilyTx.setVisibility(View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        // Unchecked cast; the caller must put a serializable List of HomeBean under this key.
        mHomeBeanList = (List<HomeBean>) intent.getSerializableExtra(INTENT_FAMILY);
        mDeviceBean = (HomeBean.DeviceBean) intent.getSerializableExtra(INTENT_DEVICE);
        // The screen closes only when both extras are missing; with just one present it continues,
        // so either field may be null later.
        if (mHomeBeanList == null && mDeviceBean == null) {
            finish();
            return;
        }
        mFamilyManagerRecycleAdapter = new FamilyManagerRecycleAdapter(this, mHomeBeanList, false);
        mFamilyManagerRecycle.setHasFixedSize(true);
        mFamilyManagerRecycle.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mFamilyManagerRecycle.setLayoutManager(layoutManager);
        mFamilyManagerRecycle.setAdapter(mFamilyManagerRecycleAdapter);

        mFamilyManagerRecycleAdapter.setOnItemClickListener(new FamilyManagerRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(HomeBean homeBean) {
                // The dialog is dismissed in both the success and failure callbacks.
                showProgressDialog();
                requestHomeRoomList(homeBean);
            }

            @Override
            public void itemDeleteClick(HomeBean homeBean) {

            }
        });
    }

    private void requestHomeRoomList(HomeBean homeBean) {
        Map<String, Object> params = new HashMap<>();
        // Only the first page of up to 20 rooms is requested, so the chooser never receives more
        // than 20.
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        params.put("homeId", homeBean.homeId);
        // Calls the room query API at version 1.0.1; the callbacks run off the UI thread and post
        // view work back through runOnUiThread.
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/room/query", "1.0.1", params, new NetCall() {
            @Override
            public String success(String result) {
                Log.d("HomeFragment =", " ##requestHomeRoomList##  " + result);
                // Assigned on the callback thread before the UI runnable reads it; a null or empty
                // result leads to the toast below.
                mRoomBeans = GsonUtils.fromJson(result, new TypeToken<List<HomeBean.RoomBean>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (mRoomBeans != null && mRoomBeans.size() > 0) {
                            // Records the chosen home on the device before handing it to room
                            // selection. mDeviceBean may be null here, because only the
                            // case where both extras are absent is rejected.
                            if (mDeviceBean != null) {
                                mDeviceBean.homeId = homeBean.homeId;
                            }
                            // The null argument is passed through to the room chooser as is.
                            SkipActivityManager.startRoomChooseActivity(mContext, mRoomBeans, mDeviceBean, null);
                            // Finishes so that going back from room selection skips this screen.
                            finish();
                        } else {
                            ToastUtils.toast(mContext, getString(R.string.no_room));
                        }
                    }
                });
                return result;
            }

            @Override
            public void failed(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // A null error message falls back to the generic network error string; the
                        // screen stays open so another home can be picked.
                        ToastUtils.toast(mContext, (null == errorMsg) ? getString(R.string.network_error) : errorMsg);
                    }
                });
            }
        });
    }
}
