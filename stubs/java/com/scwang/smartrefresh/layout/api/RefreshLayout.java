// Stand-in for SmartRefreshLayout 1.0's RefreshLayout: what a listener may call back; written for this project.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh(int delayed);

    void finishLoadmore(int delayed);
}
