// Stand-in for ShareSDK 2.x (Wechat platform): its name, for ShareSDK.getPlatform and OnekeyShare.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
