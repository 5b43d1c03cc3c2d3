// Stand-in for ShareSDK 2.x's OnekeyShare (cn.sharesdk.onekeyshare): lets the app change what is shared to the
// chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
