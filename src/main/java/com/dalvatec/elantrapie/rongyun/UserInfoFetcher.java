package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.http.TAUserInfoRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Answers from RongManager.userInfoCache. An unknown id gets a blank placeholder and a background
 * request, and null is returned meanwhile.
 */
class UserInfoFetcher implements RongIM.UserInfoProvider {

    final RongManager manager;

    UserInfoFetcher(RongManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        for (UserInfo info : RongManager.userInfoCache) {
            if (!userId.equals(info.getUserId()))
                continue;
            // An entry missing a name or portrait returns null, so a placeholder stops repeat
            // requests for the same id.
            if (info.getName() != null && !"".equals(info.getName()) && info.getPortraitUri() != null)
                return info;
            else
                return null;
        }
        RongManager.userInfoCache.add(new UserInfo(userId, "", null));
        TAUserInfoRequest request = new TAUserInfoRequest();
        // userId must be numeric, or parseInt throws NumberFormatException.
        request.getUserInfo(Integer.parseInt(userId), new UserInfoFetcherCallback(this));
        return null;
    }
}
