package com.dalvatec.elantrapie.qiniu;

import com.dalvatec.elantrapie.util.SingleToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletion implements UpCompletionHandler {
    final QiNiuUploadUtils.UploadListener listener;

    UploadCompletion(QiNiuUploadUtils.UploadListener uploadListener) {
        listener = uploadListener;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only a 200 reply that passes isOK() reports success. A refused 200 toasts "上传失败",
        // any other status shows the key and code; both report failure for that key.
        if (info.statusCode == 200) {
            if (info.isOK()) {
                listener.onSuccess(key);
            } else {
                SingleToast.showToast("上传失败");
                listener.onFailure(key);
            }
        } else {
            SingleToast.showToast("图片上传网络异常 " + key + " " + info.statusCode);
            listener.onFailure(key);
        }
    }
}
