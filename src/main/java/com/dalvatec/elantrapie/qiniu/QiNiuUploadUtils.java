/*
 * Uploads an image to Qiniu storage in two steps. uploadImage first asks the app server at
 * /upload/token for a file key and an upload token, naming the file. Then upload() hands the file,
 * key and token to Qiniu's UploadManager. Results reach the caller only through UploadListener:
 * token errors come from the token callback, and upload results come from UploadCompletion. One
 * shared instance is created lazily by getInstance().
 */
package com.dalvatec.elantrapie.qiniu;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.TokenKeyBean;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 七牛上传工具类
 */
public class QiNiuUploadUtils {

    private static QiNiuUploadUtils instance;

    private QiNiuUploadUtils() {
    }

    /**
     * This is double-checked lazy creation. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance. The lock object is
     * RongManager.class.
     */
    public static QiNiuUploadUtils getInstance() {
        if (instance == null) {
            synchronized (RongManager.class) {
                if (instance == null)
                    instance = new QiNiuUploadUtils();
            }
        }
        return instance;
    }

    /**
     * Uses a new UploadManager per call, with the key and token from the server's token reply and
     * no extra options. Each upload reports to the listener it was started with.
     */
    final void upload(String fileKey, String uploadToken, String photoUri, UploadListener uploadListener) {
        new UploadManager().put(photoUri, fileKey, uploadToken, new UploadCompletion(uploadListener), null);
    }

    /**
     * Both methods receive a String. onSuccess gets the file key. onFailure gets either the key,
     * for upload errors, or a message text, for token errors, so a listener cannot assume it is a
     * key.
     */
    public interface UploadListener {
        void onSuccess(String key);

        void onFailure(String key);
    }

    /**
     * 上传图片
     *
     * @param photoUri
     */
    public void uploadImage(final String photoUri, final UploadListener uploadListener) {
        synchronized (QiNiuUploadUtils.class) {
            List<NameValuePair> params = new ArrayList<>();
            // Everything after the last '/' is taken as the name, so "/sdcard/pics/a.jpg" gives
            // "a.jpg". A path with no '/' makes lastIndexOf return -1, so the whole string is
            // used.
            final String fileName = photoUri.substring(photoUri.lastIndexOf("/") + 1, photoUri.length());
            params.add(new BasicNameValuePair("file_name", fileName));
            ParamsBaseRequest request = new ParamsBaseRequest("/upload/token");
            request.executeWithParams(params, new EnigmaHttpCallback() {
                @Override
                public void onFailure(String msg) {
                    // A failed token request shows a toast and passes the failure message to the
                    // listener. No upload is attempted.
                    SingleToast.showToast("Token获取网络异常");
                    uploadListener.onFailure(msg);
                }

                @Override
                public void onSuccess(String result) {
                    TokenKeyBean tokenKeyBean = JsonUtils.fromJson(result, TokenKeyBean.class);
                    // A code of 0 means the reply carries a key and token for the Qiniu upload.
                    // Any other code shows the server's msg and ends without contacting Qiniu.
                    if (tokenKeyBean.code == 0) {
                        String fileKey = tokenKeyBean.body.key;
                        String uploadToken = tokenKeyBean.body.token;
                        upload(fileKey, uploadToken, photoUri, uploadListener);
                    } else {
                        SingleToast.showToast(tokenKeyBean.msg);
                        uploadListener.onFailure(tokenKeyBean.msg);
                    }
                }
            });
        }
    }

}
