// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener.OnLoadmoreListener,
// the pre-1.1 spelling).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
