/*
 * Shows whether a 4G SIM card is online. start() packs the status int as an intent extra, and
 * initView reads it once. Exactly one of the two content blocks is made visible while the other is
 * removed from layout, and the title bar's back button finishes the activity.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

public class SIMCardOnlineActivity extends BaseActivity {

    public final static String SIM_TYPE = "sim_type";
    public final static String SIM_STATUS = "sim_status";

    private TitleView mTitleView;

    private TextView mSIMOnlineTV;
    private TextView mSIMOnlineTipTV;
    private TextView mSIMOfflineTV;
    private TextView mSIMOfflineTipTV;

    private LinearLayout mSIMOnlineContext,mSIMOfflineContext;

    private int simStatus;

    public static void start(Context context, int simStatus){
        Intent intent = new Intent(context,SIMCardOnlineActivity.class);
        intent.putExtra(SIM_STATUS,simStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4g_sim_status);
        initView();
    }

    /**
     * Runs from onCreate after setContentView, because the views only exist once the layout is
     * set. The online/offline choice is made once and is not refreshed if the status changes while
     * the screen is open.
     */
    private void initView(){
        mTitleView = findViewById(R.id.title_view);

        // start() passes SIM_STATUS; SIM_TYPE is still honoured for other callers
        simStatus = getIntent().getIntExtra(SIM_STATUS, getIntent().getIntExtra(SIM_TYPE,1));
        mTitleView = findViewById(R.id.title_view);
        mSIMOnlineTV = findViewById(R.id.sim_online_tv);
        mSIMOnlineTipTV = findViewById(R.id.sim_online_tip_tv);
        mSIMOfflineTV = findViewById(R.id.sim_offline_tv);
        mSIMOfflineTipTV = findViewById(R.id.sim_offline_tip_tv);
        mSIMOnlineContext = findViewById(R.id.sim_online_context);
        mSIMOfflineContext = findViewById(R.id.sim_offline_context);

        // Only the value 1 counts as online, and 1 is also the default, so an intent carrying
        // neither extra shows the online block. Any other value, such as 0 or 2, shows the offline
        // block.
        if (simStatus == 1){
            mSIMOnlineContext.setVisibility(View.VISIBLE);
            mSIMOfflineContext.setVisibility(View.GONE);
        }else {
            mSIMOnlineContext.setVisibility(View.GONE);
            mSIMOfflineContext.setVisibility(View.VISIBLE);
        }

        mTitleView.setTitle(getString(R.string.sim_online_status));
        mTitleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
