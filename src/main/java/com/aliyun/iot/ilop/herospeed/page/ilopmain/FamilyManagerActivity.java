/*
 * Lists the user's homes and lets them create, rename or delete a home. The list passed in through
 * the intent is shown first. Each change goes through request; on success it calls
 * requestHomeList, which fetches the first page again and refills mHomeBeans in place before
 * notifying the adapter. The progress dialog that request opens stays up across both calls. It is
 * dismissed when the list arrives or, through showError, when either call fails. EditPopup handles
 * both create and rename, and TipPop confirms a delete.
 */
package com.aliyun.iot.ilop.herospeed.page.ilopmain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.sdk.android.openaccount.ui.util.ToastUtils;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.iot.ilop.herospeed.control.IoTServerHttpUtils;
import com.aliyun.iot.ilop.herospeed.http.NetCall;
import com.aliyun.iot.ilop.herospeed.page.adapter.FamilyManagerRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.pop.EditPopup;
import com.aliyun.iot.ilop.herospeed.pop.TipPop;
import com.aliyun.iot.ilop.herospeed.view.RecyclerViewForEmpty;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.google.gson.reflect.TypeToken;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭管理：列出家庭，新建、改名、删除家庭，每次改动后重新拉取家庭列表
 */
public class FamilyManagerActivity extends BaseActivity {
    private TitleView mFamilyTitle;
    private RecyclerViewForEmpty mFamilyManagerRecycle;
    private TextView mCreateFamilyTx;
    private FamilyManagerRecycleAdapter mFamilyManagerRecycleAdapter;
    /**
     * The same list object given to the adapter, so it is refilled with clear and addAll rather
     * than replaced.
     */
    private List<HomeBean> mHomeBeans;
    private EditPopup mEditPopup;
    private TipPop mTipPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manager);
        // Unchecked cast of the serializable extra; a missing extra leaves an empty list.
        mHomeBeans = (List<HomeBean>) getIntent().getSerializableExtra(SkipActivityManager.INTENT_NAME_FAMILY);
        if (mHomeBeans == null) {
            mHomeBeans = new ArrayList<>();
        }
        mFamilyTitle = findViewById(R.id.family_title);
        mFamilyTitle.setTitle(R.string.family_manage);
        mFamilyTitle.setRightImgVisibility(View.GONE);
        mFamilyTitle.setLeftButtonOnClickListener(v -> finish());
        mFamilyManagerRecycle = findViewById(R.id.family_manager_recycle);
        mCreateFamilyTx = findViewById(R.id.create_family_tx);
        // Passing null makes the popup create a new home instead of renaming one.
        mCreateFamilyTx.setOnClickListener(v -> showEditPop(null));

        mFamilyManagerRecycleAdapter = new FamilyManagerRecycleAdapter(this, mHomeBeans, true);
        mFamilyManagerRecycle.setLayoutManager(new LinearLayoutManager(this));
        mFamilyManagerRecycle.setAdapter(mFamilyManagerRecycleAdapter);
        mFamilyManagerRecycleAdapter.setOnItemClickListener(new FamilyManagerRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(HomeBean homeBean) {
                showEditPop(homeBean);
            }

            @Override
            public void itemDeleteClick(HomeBean homeBean) {
                showDeletePop(homeBean);
            }
        });
    }

    /**
     * 输入家庭名：homeBean 为 null 时新建，否则给它改名
     */
    private void showEditPop(HomeBean homeBean) {
        // Each call makes a new popup, and the click handlers read this field, so they act on the
        // popup just shown.
        mEditPopup = (EditPopup) new EditPopup(this).createPopup();
        mEditPopup.setTitleText(getString(homeBean == null ? R.string.a_create_home : R.string.a2_home_name))
                .setEditHint(getString(R.string.a2_home_name))
                .setNameLength(20)
                .sureTextOnClickListener(v -> {
                    // Trimmed so a name of only spaces counts as empty; in that case the popup
                    // stays open and shows a toast.
                    String name = mEditPopup.getEditText().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.toast(mContext, getString(R.string.not_empty));
                        return;
                    }
                    mEditPopup.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("name", name);
                    // The captured homeBean chooses the API: create sends only the name, and
                    // update also sends homeId.
                    if (homeBean == null) {
                        request("/living/home/create", params);
                    } else {
                        params.put("homeId", homeBean.homeId);
                        request("/living/home/update", params);
                    }
                }).cancelTextOnClickListener(v -> mEditPopup.dismiss());
        if (homeBean != null) {
            // A rename starts from the home's current name.
            mEditPopup.setNameEdit(homeBean.name);
        }
        mEditPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void showDeletePop(HomeBean homeBean) {
        mTipPop = (TipPop) new TipPop(this).createPopup();
        mTipPop.setContentText(getString(R.string.a2_delete_home_tip))
                .sureTextOnClickListener(v -> {
                    mTipPop.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    // Sent only after the user confirms; cancel just closes the popup.
                    params.put("homeId", homeBean.homeId);
                    request("/living/home/delete", params);
                }).cancelTextOnClickListener(v -> mTipPop.dismiss());
        mTipPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 新建、改名或删除家庭，成功后重新拉取家庭列表
     */
    private void request(String path, Map<String, Object> params) {
        // The dialog stays visible through the follow-up list request as well.
        showProgressDialog();
        // Every home call here goes to the IoT server with API version "1.0.0".
        IoTServerHttpUtils.getInstance().postMapAsyn(path, "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                // The reply body is not read; a success is enough to trigger the reload.
                runOnUiThread(() -> requestHomeList());
                return data;
            }

            @Override
            public void failed(String error) {
                // showError switches to the UI thread itself, so a callback may call it from any
                // thread.
                showError(error);
            }
        });
    }

    private void requestHomeList() {
        Map<String, Object> params = new HashMap<>();
        // Only the first 20 homes are fetched, so homes beyond that do not appear after a change.
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        IoTServerHttpUtils.getInstance().postMapAsyn("/living/home/query", "1.0.0", params, new NetCall() {
            @Override
            public String success(String data) {
                // Parsed on the callback thread; a null result leaves the list empty after the
                // clear.
                List<HomeBean> homeBeans = GsonUtils.fromJson(data, new TypeToken<List<HomeBean>>() {
                }.getType());
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    mHomeBeans.clear();
                    if (homeBeans != null) {
                        mHomeBeans.addAll(homeBeans);
                    }
                    mFamilyManagerRecycleAdapter.notifyDataSetChanged();
                });
                return data;
            }

            @Override
            public void failed(String error) {
                showError(error);
            }
        });
    }

    private void showError(String error) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            // A null error shows the generic network message, while an empty string is shown as it
            // is.
            ToastUtils.toast(mContext, error == null ? getString(R.string.network_error) : error);
        });
    }
}
