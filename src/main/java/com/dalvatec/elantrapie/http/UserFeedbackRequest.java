/*
 * Submits user feedback as a POST to /account/feedback. The text and any image values go in as
 * body parameters, and the callback is stored before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.util.LogUtil;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 用户反馈
 */
public class UserFeedbackRequest extends EnigmaHttp {

    public UserFeedbackRequest() {
        setCookie = true;
    }

    public void submitFeedback(String content, List<String> images, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addBodyParameter("content", content);
        // A null image list sends only the content, and an empty list does the same.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // Body names count from zero while the log line counts from one. For a two-item
                // list the body gets image[0] and image[1], and the log prints image[1] and
                // image[2].
                params.addBodyParameter("image[" + i + "]", images.get(i));
                LogUtil.log(this, "image[" + (i + 1) + "]=" + images.get(i));
            }
        }
        send();
    }

    @Override
    protected String urlPath() {
        return "/account/feedback";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.POST;
    }
}
