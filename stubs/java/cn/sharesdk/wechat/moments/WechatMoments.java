// Stand-in for ShareSDK's WeChat Moments platform name; written for this project.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
