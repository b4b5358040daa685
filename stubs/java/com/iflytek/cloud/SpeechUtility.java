// Stand-in for iFlytek MSC's SpeechUtility: no speech engine here, so there is nothing to register; written for this project.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
