// Library stand-in: the 1.x name com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (not served);
// SmartRefreshLayout hands it on to the served 2.0.5 listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
