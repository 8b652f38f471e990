/*
 * Centered, dimmed popup that lists the given homes in a vertical list. The adapter is created in
 * initViews. itemOnClickListener passes the caller's listener straight to that adapter without
 * wrapping it, so the popup stays open after a tap unless the caller dismisses it.
 */
package com.aliyun.iot.ilop.herospeed.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.adapter.HomeRecycleAdapter;
import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.rdsmart.bitpark.R;

import java.util.List;

/**
 * 顶部弹出的切换家庭列表（表头进入家庭管理）
 */
public class HomePopup extends BaseCustomPopup {
    private List<HomeBean> mHomeBeans;
    private HomeRecycleAdapter mHomeRecycleAdapter;

    public HomePopup(Context context, List<HomeBean> homeBeans) {
        super(context);
        mHomeBeans = homeBeans;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_home, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.home_pop_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeRecycleAdapter = new HomeRecycleAdapter(getContext(), mHomeBeans);
        recyclerView.setAdapter(mHomeRecycleAdapter);
    }

    public HomePopup itemOnClickListener(HomeRecycleAdapter.OnItemClickListener listener) {
        // Must be called after initViews has run, since the adapter is created there and is null
        // before that.
        mHomeRecycleAdapter.setOnItemClickListener(listener);
        return this;
    }
}
