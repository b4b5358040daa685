/*
 * Extends JPush's JCommonService unchanged, with no members or overrides of its own.
 */
package com.android.naveco.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {
}
