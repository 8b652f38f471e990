/*
 * Shows the storage state of one device and lets the user change its record mode or format its
 * storage. Devices whose nodeType contains "GATEWAY" get a list of disks with a single-choice edit
 * mode. All other devices get one card's status, capacities and record mode. onCreate registers a
 * SharePreferenceManager callback and asks SettingsCtrl for the properties. A ChannelManager push
 * on "/thing/properties" asks for them again. Each onCallSet key runs refreshUI on the UI thread,
 * which reads the cached values from SharePreferenceManager and closes any progress dialog.
 * Formatting goes through IPCManager and finishes the screen on success; onDestroy unregisters
 * both listeners.
 */
package com.aliyun.iot.ilop.herospeed.media.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.herospeed.page.base.SettingsCtrl;
import com.aliyun.iot.ilop.herospeed.page.base.SharePreferenceManager;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.DeviceSettingPop;
import com.aliyun.iot.ilop.herospeed.utils.Formatter;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.aliyun.iotx.linkvisual.mqtt.ChannelManager;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageActivity extends BaseActivity {
    private static final String TAG = "StorageActivity";

    private Button device_format_btn;

    private AppCompatImageView statusImg;
    private TextView tfcardStatus;

    private TextView totalStorage; //总容量
    private TextView avilableStorage; //可用容量
    private TextView currentModle; //当前录像模式

    private RecyclerView nvrRecyclerView;

    private TitleView storageTitle;
    /**
     * Read from the "device" intent extra and used without null checks, so the caller must always
     * supply it; iotId and nodeType drive every request and the gateway/non-gateway choice.
     */
    private HomeBean.DeviceBean device;

    private View recordModeLayout; //录像模式布局

    /**
     * Indexed directly by the stored record-mode number, so the order of the StorageRecordMode
     * array must match the device's mode numbering.
     */
    private String[] modeStr; //模式

    private DeviceSettingPop sourcePop; //对话框
    /**
     * The adapter holds this same list instance, and refreshUI changes it in place with
     * clear/addAll so the adapter sees the change; assigning a new list here would leave the
     * adapter showing stale data.
     */
    private List<NvrItem> nvrResource = new ArrayList<>();

    private StorageAdapter storageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        // Loaded before any callback can arrive, because both refreshUI and the record-mode popup
        // index into it.
        this.modeStr = getResources().getStringArray(R.array.StorageRecordMode);
        device = (HomeBean.DeviceBean) getIntent().getSerializableExtra("device");
        initView();
        // The value listener is registered before the property request, so a result reported for
        // that request reaches this screen; ChannelManager pushes later trigger fresh requests.
        SharePreferenceManager.getInstance().registerOnCallSetListener(mOnCallListener); //数据获取的监听
        SettingsCtrl.getInstance().getProperties(device.iotId); //获取配置参数
        ChannelManager.getInstance().registerListener(iMobileMsgListener); //设备属性刷新通知
    }

    private void initView() {
        storageTitle = findViewById(R.id.storageTitle);
        storageTitle.setTitle(R.string.card_title);
        storageTitle.setRightImgVisibility(View.GONE);
        storageTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nvrRecyclerView = findViewById(R.id.nvr_storage_list);
        device_format_btn = findViewById(R.id.device_format_btn);
        // Gateway devices show the disk list instead of the single-card section, and the format
        // button stays hidden until the right title text switches the list into choose mode.
        if (device.nodeType.contains("GATEWAY")) { //网关类型
            nvrRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.ipc_storage).setVisibility(View.GONE);
            device_format_btn.setVisibility(View.GONE);
            storageTitle.setTitleRightText(R.string.gallery_edit);
            storageTitle.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old flag is read before flipping it, so a false value means choose mode
                    // is now starting: show Cancel and the format button; otherwise revert to Edit
                    // and hide the button.
                    boolean needChoose = storageAdapter.isNeedChoose();
                    storageAdapter.setNeedChoose(!needChoose);
                    if (!needChoose) {
                        storageTitle.setTitleRightText(R.string.gallery_cancel);
                        device_format_btn.setVisibility(View.VISIBLE);
                    } else {
                        storageTitle.setTitleRightText(R.string.gallery_edit);
                        device_format_btn.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            findViewById(R.id.ipc_storage).setVisibility(View.VISIBLE);
        }

        // Created for both device types, because refreshUI and formatStorage reference
        // storageAdapter.
        storageAdapter = new StorageAdapter(this, nvrResource);
        nvrRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        nvrRecyclerView.setAdapter(storageAdapter);

        totalStorage = findViewById(R.id.totalStorage);
        avilableStorage = findViewById(R.id.avilableStorage);
        currentModle = findViewById(R.id.currentModle);
        device_format_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatStorage();
            }
        });

        statusImg = findViewById(R.id.statusImg);
        tfcardStatus = findViewById(R.id.tfcardStatus);
        recordModeLayout = findViewById(R.id.recordModleRel);
        recordModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //录像模式选择
                initPop();
                // The popup instance is reused, so its items and preselected position are reset on
                // every open from modeStr and the stored record mode.
                StorageActivity.this.sourcePop.settingContent(Arrays.asList(StorageActivity.this.modeStr));
                StorageActivity.this.sourcePop.setChoosePosition(SharePreferenceManager.getInstance().getStorageRecordMode());
                //确认录像模式
                StorageActivity.this.sourcePop.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int chooseResult = StorageActivity.this.sourcePop.getChooseResult();
                        // A result of -1 means nothing valid was chosen, and choosing the current
                        // mode sends nothing; only a changed mode sends {"StorageRecordMode":
                        // index} and shows a progress dialog that refreshUI later dismisses.
                        if (chooseResult == -1) { //选择条目无效
                            StorageActivity.this.sourcePop.dismiss();
                        } else {
                            if (chooseResult == SharePreferenceManager.getInstance().getStorageRecordMode()) { //未改变
                                StorageActivity.this.sourcePop.dismiss();
                            } else { //有改变
                                Map<String, Object> map = new HashMap<>();
                                map.put("StorageRecordMode", chooseResult);
                                SettingsCtrl.getInstance().updateSettings(device.iotId, map);
                                showProgressDialog();
                                StorageActivity.this.sourcePop.dismiss();
                            }
                        }
                    }
                });
                StorageActivity.this.sourcePop.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Creates the popup lazily, so every open of the record-mode row shares one instance.
     */
    private void initPop() {
        if (this.sourcePop == null) {
            this.sourcePop = (DeviceSettingPop) new DeviceSettingPop(this).createPopup();
        }
    }

    /**
     * Asks for confirmation, then formats either the chosen gateway disk or the device's single
     * medium. The completion callbacks use showToast, which posts to the UI thread, and on success
     * close the screen.
     */
    private void formatStorage() {
        //格式化SD卡
        AlertDialog.Builder dailog = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        dailog.setTitle(R.string.hs_setting_format_title);
        dailog.setNegativeButton(R.string.ipc_cancle, null);
        dailog.setPositiveButton(R.string.hs_setting_format, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                //格式化
                if (device.nodeType.contains("GATEWAY")) {
                    int choosePosition = storageAdapter.getChoosePosition();
                    // With no disk chosen, choosePosition is -1 and the range check fails, so
                    // confirming closes the dialog without sending anything.
                    if (choosePosition >= 0 && choosePosition < nvrResource.size()) {
                        NvrItem nvrItem = nvrResource.get(choosePosition);
                        // The disk is identified by the DiskNo parsed from the device data, not by
                        // its row index; for example, row 0 may carry DiskNo 1.
                        IPCManager.getInstance().getDevice(device.iotId).nvrFormatStorageMedium(nvrItem.DiskNo, new IPanelCallback() {
                            @Override
                            public void onComplete(boolean b, Object o) {
                                Log.d(TAG, "formatStorageMedium:" + b + "       o:" + (o != null ? String.valueOf(o) : "null"));
                                if (b) {
                                    showToast(getResources().getString(R.string.hs_setting_format_success));
                                    finish();
                                } else {
                                    showToast(getResources().getString(R.string.hs_setting_format_failure));
                                }
                            }
                        });
                    }
                } else {
                    IPCManager.getInstance().getDevice(StorageActivity.this.device.iotId).formatStorageMedium(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object o) {
                            Log.d(TAG, "formatStorageMedium:" + b + "       o:" + (o != null ? String.valueOf(o) : "null"));
                            if (b) {
                                showToast(getResources().getString(R.string.hs_setting_format_success));
                                finish();
                            } else {
                                showToast(getResources().getString(R.string.hs_setting_format_failure));
                            }
                        }
                    });
                }
            }
        });
        AlertDialog alertDialog = dailog.create();
        alertDialog.show();
    }

    //toast 在子线程需切换
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(StorageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Messages on any other topic are only logged. On "/thing/properties" the whole property set
     * is requested again, and the result arrives through mOnCallListener.
     */
    private ChannelManager.IMobileMsgListener iMobileMsgListener = new ChannelManager.IMobileMsgListener() {
        @Override
        public void onCommand(String topic, String msg) {
            //刷新属性
            Log.e(TAG, "ChannelManager.IMobileMsgListener    topic:" + topic + "     msg:" + msg);
            if (topic.equals("/thing/properties")) {
                SettingsCtrl.getInstance().getProperties(device.iotId);
            }
        }
    };

    /**
     * Only onCallSet is acted on; the key is handed to refreshUI through runOnUiThread because
     * refreshUI touches views.
     */
    private SharePreferenceManager.OnCallSetListener mOnCallListener = new SharePreferenceManager.OnCallSetListener() {
        @Override
        public void onCallSetValue(String s, String s1, String s2) {

        }

        @Override
        public void onCallSetArrayValue(String s, String s1, Object[] objects) {

        }

        @Override
        public void onCallSet(final String key) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUI(key);
                }
            });
        }
    };

    private void refreshUI(String key) {
        // A null or blank key changes no views, but control still reaches the final
        // dismissProgressDialog, so a pending dialog closes anyway.
        if (key == null || key.trim().equals("")) {
            //下面数据未获取或未解析
        } else {
            if (device.nodeType.contains("GATEWAY")) {
                //nvr 网关类型
                String nvrStorage = SharePreferenceManager.getInstance().getNvrStorage();
                if (!TextUtils.isEmpty(nvrStorage)) {
                    List<NvrItem> nvrItemList = new NvrItem().parse(nvrStorage);
                    if (nvrItemList != null) {
                        nvrResource.clear();
                        nvrResource.addAll(nvrItemList);
                        storageAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                int status = SharePreferenceManager.getInstance().getStorageStatus();
                // Any status other than 0 shows the card state with zero sizes and hides the
                // record-mode row; this branch returns early, so it closes the progress dialog itself.
                if (status != 0/*正常*/) {
                    statusImg.setVisibility(View.VISIBLE);
                    recordModeLayout.setVisibility(View.GONE);
                    this.tfcardStatus.setText(showStorageStatus());
                    this.totalStorage.setText("0.00");
                    this.avilableStorage.setText("0.00");
                    dismissProgressDialog();
                    return;
                } else {
                    statusImg.setVisibility(View.GONE);
                    recordModeLayout.setVisibility(View.VISIBLE);
                    this.tfcardStatus.setText(showStorageStatus());
                    float totalCapacity = SharePreferenceManager.getInstance().getStorageTotalCapacity();
                    // Rounds to two decimals through a double, e.g. 29.126f → round(2912.6) = 2913
                    // → 29.13 → "29.13 GB"; a whole value like 29f prints as "29.0 GB".
                    this.totalStorage.setText(Math.round(totalCapacity * 100) / 100.00 + " GB");
                    float remainingCapacity = SharePreferenceManager.getInstance().getStorageRemainingCapacity();
                    this.avilableStorage.setText(Math.round(remainingCapacity * 100) / 100.00 + " GB");
                    int recordMode = SharePreferenceManager.getInstance().getStorageRecordMode();
                    // The stored mode must be a valid index into modeStr, or this lookup throws
                    // ArrayIndexOutOfBoundsException.
                    String modeName = modeStr[recordMode]; //模式
                    this.currentModle.setText(modeName);
                }
            }
        }
        //刷新UI 关闭弹窗
        dismissProgressDialog();
    }

    /**
     * Maps status codes 0 to 4 to their strings; any other code falls through the switch and keeps
     * the unknown-state string.
     */
    private String showStorageStatus() {
        int status = SharePreferenceManager.getInstance().getStorageStatus();
        int id = R.string.ipc_setting_sd_unknow;
        switch (status) {
            case 0://正常
                id = R.string.ipc_setting_sd_normal;
                break;
            case 1://未识别
                id = R.string.ipc_setting_sd_unvaluble;
                break;
            case 2://格式化中
                id = R.string.ipc_setting_sd_formatting;
                break;
            case 3://未格式化
                id = R.string.ipc_setting_sd_not_format;
                break;
            case 4://读取错误
                id = R.string.ipc_setting_sd_readerror;
                break;
        }
        return getResources().getString(id);
    }

    /**
     * Both listeners are removed so that no property or push callback reaches views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        SharePreferenceManager.getInstance().unRegisterOnCallSetListener(mOnCallListener);
        ChannelManager.getInstance().unRegisterListener(iMobileMsgListener);
        super.onDestroy();
    }

    /**
     * Caches the row's choice marker, title and two capacity labels so binding does not repeat
     * findViewById.
     */
    class NVRItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView choose_item;
        private TextView storage_item_title;
        private TextView itemTotalStorage;
        private TextView itemAvilableStorage;

        public NVRItemViewHolder(View itemView) {
            super(itemView);
            choose_item = itemView.findViewById(R.id.choose_item);
            storage_item_title = itemView.findViewById(R.id.storage_item_title);
            itemTotalStorage = itemView.findViewById(R.id.itemTotalStorage);
            itemAvilableStorage = itemView.findViewById(R.id.itemAvilableStorage);
        }
    }

    /**
     * Keeps at most one chosen row in choosePosition, with -1 meaning none; needChoose only
     * controls whether the choice markers are drawn.
     */
    class StorageAdapter extends RecyclerView.Adapter<NVRItemViewHolder> {
        private Context ctx;
        private List<NvrItem> resource;
        private int choosePosition = -1;
        private boolean needChoose = false;

        public StorageAdapter(Context ctx, @NonNull List<NvrItem> resource) {
            this.ctx = ctx;
            this.resource = resource;
        }

        private int getChoosePosition() {
            return choosePosition;
        }

        /**
         * The current choice is not reset here, so a row chosen earlier is still chosen, and still
         * used by formatStorage, after leaving and re-entering choose mode.
         */
        public void setNeedChoose(boolean value) {
            this.needChoose = value;
            StorageAdapter.this.notifyDataSetChanged();
        }

        public boolean isNeedChoose() {
            return needChoose;
        }

        @NonNull
        @Override
        public NVRItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(ctx, R.layout.nvr_storage_item_layout, null);
            NVRItemViewHolder itemViewHolder = new NVRItemViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position comes from the tag set in onBindViewHolder; tapping the
                    // chosen row again clears the choice to -1, and any other row replaces it.
                    int position = (int) v.findViewById(R.id.choose_item).getTag();
                    if (position == choosePosition) //取消
                    {
                        choosePosition = -1;
                    } else //选中
                    {
                        choosePosition = position;
                    }
                    // The whole list is redrawn so the old row's marker is cleared as well as the
                    // new one set.
                    StorageAdapter.this.notifyDataSetChanged();
                }
            });
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull NVRItemViewHolder holder, int position) {
            // The tag is rewritten on every bind because recycled views move between positions,
            // and the click listener relies on it.
            holder.choose_item.setTag(position);
            if (needChoose) {
                holder.choose_item.setVisibility(View.VISIBLE);
                if (choosePosition == position) {
                    holder.choose_item.setBackgroundResource(R.drawable.click_23x);
                } else {
                    holder.choose_item.setBackgroundResource(R.drawable.click_13x);
                }
            } else {
                holder.choose_item.setVisibility(View.GONE);
            }
            // The title is the capacity label followed by the disk number, e.g. label + "2".
            holder.storage_item_title.setText(getString(R.string.nvr_storage_capacity_number) + resource.get(position).getDiskNo());
            holder.itemTotalStorage.setText(Formatter.formatFileSize(ctx, resource.get(position).getDiskCapacity()));
            holder.itemAvilableStorage.setText(Formatter.formatFileSize(ctx, resource.get(position).getResidualCapacity()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return resource == null ? 0 : resource.size();
        }
    }

    /**
     * Holds one disk's numbers as read from the device JSON. The capacity getters scale the stored
     * values by 1024 × 1024 for Formatter.formatFileSize; for example, a DiskCapacity of 500 is
     * returned as 524,288,000.
     */
    class NvrItem {
        private long DiskCapacity;

        public long getDiskCapacity() {
            return DiskCapacity * 1024 * 1024;
        }

        public void setDiskCapacity(long diskCapacity) {
            DiskCapacity = diskCapacity;
        }

        public long getResidualCapacity() {
            // Scaled the same way as getDiskCapacity; the multiplication is done in long, so large
            // inputs do not overflow int.
            return ResidualCapacity * 1024 * 1024;
        }

        public void setResidualCapacity(long residualCapacity) {
            ResidualCapacity = residualCapacity;
        }

        public int getDiskNo() {
            return DiskNo;
        }

        public void setDiskNo(int diskNo) {
            DiskNo = diskNo;
        }

        private long ResidualCapacity;
        private int DiskNo;

        /**
         * Called on a throwaway instance; it reads nothing from that instance and never returns
         * null. Missing keys become 0 through optLong and optInt. Invalid JSON gives an empty
         * list. A non-object element makes optJSONObject return null, and the resulting exception
         * stops the loop, keeping only the items parsed before it.
         */
        public List<NvrItem> parse(String params) {
            List<NvrItem> nvrData = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(params);
                for (int i = 0; i < jsonArray.length(); i++) {
                    NvrItem nvrItem = new NvrItem();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    nvrItem.DiskCapacity = jsonObject.optLong("DiskCapacity");
                    nvrItem.ResidualCapacity = jsonObject.optLong("ResidualCapacity");
                    nvrItem.DiskNo = jsonObject.optInt("DiskNo");
                    nvrData.add(nvrItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return nvrData;
        }

        /**
         * Prints the raw stored values, not the scaled values the getters return.
         */
        @Override
        public String toString() {
            return "NvrItem{" +
                    "DiskCapacity=" + DiskCapacity +
                    ", ResidualCapacity=" + ResidualCapacity +
                    ", DiskNo=" + DiskNo +
                    '}';
        }
    }
}
