/*
 * Loads one page of friend applications with a GET to /account/friend_apply_list.
 * getFriendApplyList stores the callback, adds page and size, and then calls send(); the
 * constructor turns on setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 获取申请好友列表
 */
public class FriendApplyListRequest extends EnigmaHttp {

public FriendApplyListRequest() {
                setCookie = true;
                }

@Override
protected HttpRequest.HttpMethod method() {
                return HttpRequest.HttpMethod.GET;
                }

@Override
protected String urlPath() {
                return "/account/friend_apply_list";
                }

public void getFriendApplyList(int page, int size, EnigmaHttpCallback callback) {
                this.callback = callback;
                // Both ints are converted by concatenation, so page 0 and size 20 give
                // page=0&size=20. No bounds are checked here.
                params.addQueryStringParameter("page", page + "");
                params.addQueryStringParameter("size", size + "");
                send();
            }
        }
