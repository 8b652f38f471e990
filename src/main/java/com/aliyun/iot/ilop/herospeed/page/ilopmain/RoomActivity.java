/*
 * Creates a room in a home, or renames or deletes an existing one, and then closes. The intent
 * supplies the home id, an optional room and a type. Edit mode needs both TYPE_EDIT and a room;
 * otherwise the screen acts as create and hides the delete action. save and the delete
 * confirmation each build their own parameters and call request, which closes the screen on
 * success and stays open with a toast on failure.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建房间（类型 1）或编辑房间（类型 2：改名、删除），完成后关闭
 */
public class RoomActivity extends BaseActivity {
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_EDIT = 2;
    private String mHomeId;
    private HomeBean.RoomBean mRoomBean;
    /**
     * Defaults to TYPE_CREATE when the extra is missing.
     */
    private int mType;
    private EditText mRoomNameEt;
    private TipPop mTipPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        mHomeId = getIntent().getStringExtra(SkipActivityManager.INTENT_HOME_ID);
        mRoomBean = (HomeBean.RoomBean) getIntent().getSerializableExtra(SkipActivityManager.INTENT_NAME_ROOM);
        mType = getIntent().getIntExtra(SkipActivityManager.INTENT_TYPE_ROOM, TYPE_CREATE);

        TitleView title = findViewById(R.id.room_activity_title);
        title.setTitle(mType == TYPE_EDIT ? R.string.a2_edit_room : R.string.a_create_room);
        title.setRightImgVisibility(View.GONE);
        title.setLeftButtonOnClickListener(v -> finish());
        mRoomNameEt = findViewById(R.id.room_name_et);
        TextView deleteTx = findViewById(R.id.room_delete_tx);
        // A TYPE_EDIT intent without a room falls back to create mode.
        if (mType == TYPE_EDIT && mRoomBean != null) {
            mRoomNameEt.setText(mRoomBean.name);
            // The listener is set only on this branch, so showDeletePop always has a non-null
            // mRoomBean.
            deleteTx.setOnClickListener(v -> showDeletePop());
        } else {
            deleteTx.setVisibility(View.GONE);
        }
        findViewById(R.id.room_save_tx).setOnClickListener(v -> save());
    }

    private void save() {
        String name = mRoomNameEt.getText().toString().trim();
        // Trimmed so names made only of whitespace are rejected before any request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast(mContext, getString(R.string.not_empty));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // homeId is sent exactly as read from the intent, on update as well as create.
        params.put("homeId", mHomeId);
        params.put("name", name);
        // Uses the same test as onCreate, so the saved action matches the mode that was shown.
        if (mType == TYPE_EDIT && mRoomBean != null) {
            params.put("roomId", mRoomBean.roomId);
            request("/living/home/room/update", params);
        } else {
            request("/living/home/room/create", params);
        }
    }

    private void showDeletePop() {
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.a2_delete_room_tip))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("homeId", mHomeId);
                    params.put("roomId", mRoomBean.roomId);
                    // Runs only after the user confirms; cancel just closes the popup.
                    request("/living/home/room/delete", params);
                }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 新建、改名或删除房间，成功后关闭本页（首页回来时重新加载房间）
     */
    private void request(String path, Map<String, Object> params) {
        showProgressDialog();
        IoTServerHttpUtils.getInstance().postMapAsyn(path, "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                // The reply body is not read; a success alone closes the screen.
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    finish();
                });
                return data;
            }

            @Override
            public void failed(String error) {
                // The screen stays open on failure so the user can retry; a null error shows the
                // generic network message.
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
                });
            }
        });
    }
}
