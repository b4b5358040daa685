// Stand-in for ShareSDK's ShareSDK: hands out the platform of a name; written for this project.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
