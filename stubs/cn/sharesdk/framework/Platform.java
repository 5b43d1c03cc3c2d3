// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): a sign-in/share platform (QQ, Wechat, ...). There is no
// client app or web page to sign in through: authorize() takes the account from the system properties
// sharesdk.<name>.userId and sharesdk.<name>.token (e.g. sharesdk.QQ.userId) and reports onComplete on the main
// looper, or onError when either is missing.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Chooses between the platform's client app and its web page for signing in; here both are the same.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        final String userId = System.getProperty("sharesdk." + name + ".userId");
        final String token = System.getProperty("sharesdk." + name + ".token");
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                    if (target != null) {
                        target.onError(Platform.this, ACTION_AUTHORIZING,
                                new IllegalStateException("no " + name + " account: set sharesdk." + name
                                        + ".userId and sharesdk." + name + ".token"));
                    }
                    return;
                }
                db.store(userId, token);
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * Sharing sends nothing anywhere: it completes at once, telling the listener what was shared ("text", "url").
     */
    public void share(final ShareParams params) {
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    HashMap<String, Object> shared = new HashMap<String, Object>();
                    shared.put("text", params.text);
                    shared.put("url", params.url);
                    target.onComplete(Platform.this, ACTION_SHARE, shared);
                }
            }
        });
    }

    /**
     * What is shared to a platform; OnekeyShare hands it to the ShareContentCustomizeCallback.
     */
    public static class ShareParams {

        private int shareType;
        private Bitmap imageData;
        private String text;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
