/*
 * Read-only group name with its channel list; the public isExpand is the only field callers can
 * change.
 */
package com.android.naveco.bean;

import java.util.List;

/**
 * 客户来源分组及其渠道；isExpand 只在本地记录展开状态
 */
public class CustomerSourceTypeInfo {

    private String Name;
    private List<ChannelBean> Channel;
    public boolean isExpand;

    public String getName() {
        return Name;
    }

    public List<ChannelBean> getChannel() {
        return Channel;
    }
}
