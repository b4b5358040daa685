// Stand-in for ShareSDK's WeChat friends platform name; written for this project.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
