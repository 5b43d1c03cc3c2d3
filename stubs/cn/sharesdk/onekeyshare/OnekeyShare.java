// Stand-in for ShareSDK 2.x's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): show() lists the platforms that
// are not hidden; the one chosen gets its share parameters (the text and url set here), the customize callback adjusts
// them, and the share completes on that platform (Platform.share). Nothing is sent anywhere.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "SinaWeibo", "TencentWeibo"};

    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        final List<String> shown = new ArrayList<String>();
        for (String name : PLATFORMS) {
            if (!hiddenPlatforms.contains(name)) {
                shown.add(name);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(shown.toArray(new String[shown.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(shown.get(which)));
                    }
                })
                .show();
    }

    /**
     * Only the text and url reach the ShareParams, and the title serves only as the dialog title.
     * The titleUrl, comment, site, siteUrl, imageUrl and the SSO switch are stored but never read,
     * unlike ShareSDK's OnekeyShare, which puts them into what it shares.
     */
    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.share(params);
    }
}
