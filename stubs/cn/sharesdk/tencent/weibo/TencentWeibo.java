// Stand-in for ShareSDK 2.x (TencentWeibo platform): its name, for ShareSDK.getPlatform and OnekeyShare.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

    public static final String NAME = "TencentWeibo";
}
