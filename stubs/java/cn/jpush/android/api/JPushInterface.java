// Stand-in for JPush's JPushInterface: no push service here, so no device is registered; written for this project.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Empty: without the push service there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
