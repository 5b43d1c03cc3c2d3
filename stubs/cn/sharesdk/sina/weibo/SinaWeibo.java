// Stand-in for ShareSDK 2.x (SinaWeibo platform): its name, for ShareSDK.getPlatform and OnekeyShare.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
