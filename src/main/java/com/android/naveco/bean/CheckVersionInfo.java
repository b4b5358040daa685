/*
 * Carries a version-check result: an integer InnerNo, a display VersionNo string, a download URL,
 * a change log and an enforce-update flag.
 */
package com.android.naveco.bean;

public class CheckVersionInfo {

    /**
     * InnerNo : 3
     * VersionNo : 1.1.3
     * VersionLog : 更新BBQ
     * IsEnforceUpdate : false
     */

    private int InnerNo;
    private String DownloadUrl;
    private String VersionNo;
    private String VersionLog;
    private boolean IsEnforceUpdate;

    /**
     * InnerNo can be compared as a number, unlike VersionNo, which is a dotted string such as
     * 1.1.3.
     */
    public int getInnerNo() {
        return InnerNo;
    }

    public void setInnerNo(int innerNo) {
        InnerNo = innerNo;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getVersionNo() {
        return VersionNo;
    }

    public void setVersionNo(String versionNo) {
        VersionNo = versionNo;
    }

    public String getVersionLog() {
        return VersionLog;
    }

    public void setVersionLog(String versionLog) {
        VersionLog = versionLog;
    }

    /**
     * The accessor name drops the Is prefix of the IsEnforceUpdate field.
     */
    public boolean isEnforceUpdate() {
        return IsEnforceUpdate;
    }

    public void setEnforceUpdate(boolean enforceUpdate) {
        IsEnforceUpdate = enforceUpdate;
    }
}
