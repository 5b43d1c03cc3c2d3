package com.dalvatec.elantrapie.qiniu;

import com.dalvatec.elantrapie.util.SingleToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletion implements UpCompletionHandler {
    final QiNiuUploadUtils owner;

    UploadCompletion(QiNiuUploadUtils qiNiuLoader) {
        owner = qiNiuLoader;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only a 200 reply that passes isOK() reports success. Any other status shows the key and
        // code in a toast and reports failure for that key.
        if (info.statusCode == 200) {
            if (info.isOK()) {
                owner.listener.onSuccess(key);
            } else {
                SingleToast.showToast("上传失败");
            }
        } else {
            SingleToast.showToast("图片上传网络异常 " + key + " " + info.statusCode);
            owner.listener.onFailure(key);
        }
    }
}
