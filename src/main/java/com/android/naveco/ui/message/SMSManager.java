/*
 * Holds one process-wide SMSManager whose public fields keep a single SMSReceiveBean and a list of
 * them for any caller to read or replace.
 */
package com.android.naveco.ui.message;

import com.android.naveco.bean.SMSReceiveBean;

import java.util.ArrayList;

public class SMSManager {

    public SMSReceiveBean LeaveBean;
    public ArrayList<SMSReceiveBean> receiveBeans;

    /**
     * The instance is created when the nested class is first loaded, which the JVM does once and
     * thread-safely.
     */
    public static SMSManager getInstance() {
        return SingleTon.singTon;
    }

    public static class SingleTon {
        public static SMSManager singTon = new SMSManager();
    }
}
