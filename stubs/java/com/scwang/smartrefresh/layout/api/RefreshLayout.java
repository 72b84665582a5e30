// Library stand-in: the 1.x name com.scwang.smartrefresh.layout.api.RefreshLayout (not served),
// the served 2.0.5 RefreshLayout under its old name.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
