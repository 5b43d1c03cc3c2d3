/*
 * Applies a fetched user profile to RongManager's static userInfoCache. On a zero code with a
 * body, the first cached user with a matching id gets the new nickname and avatar. RongIM's own
 * cache is then refreshed when RongIM is available. Non-zero codes show the server message, and a
 * profile for an uncached user changes nothing.
 */
package com.dalvatec.elantrapie.rongyun;

import android.net.Uri;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.TAUserInfoBean;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 获取对方用户资料请求回调
 */

class UserInfoFetcherCallback implements EnigmaHttpCallback {

    final UserInfoFetcher fetcher;

    UserInfoFetcherCallback(UserInfoFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void onFailure(String paramString) {
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String paramString) {
        TAUserInfoBean taUserInfo = JsonUtils.fromJson(paramString,
                TAUserInfoBean.class);
        if (taUserInfo.code == 0) {
            if (taUserInfo.body != null) {// 资料信息
                List<UserInfo> cacheList = RongManager.userInfoCache;
                for (UserInfo user : cacheList){
                    if (user.getUserId().equals(taUserInfo.body.id + "")){
                        user.setName(taUserInfo.body.nickname);
                        // A null avatar clears the portrait instead of being parsed.
                        user.setPortraitUri(taUserInfo.body.avatar != null
                                ? Uri.parse(taUserInfo.body.avatar) : null);
                        // When RongIM.getInstance() is null, only the local cache entry changes.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().refreshUserInfoCache(user);
                        }
                        // Stops at the first id match.
                        break;
                    }
                }
            }
        } else {
            SingleToast.showToast(taUserInfo.msg);
        }
    }
}
