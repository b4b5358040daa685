/*
 * Subclasses the JPush message receiver without adding or overriding any member.
 */
package com.android.naveco.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
}
