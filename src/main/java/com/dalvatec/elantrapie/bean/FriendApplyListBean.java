/*
 * Holds a code, a message and a page of applying users, with page, size and page_count.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class FriendApplyListBean {
    public class Body {
        public List<UserInfo> apply_list;
        public int page;
        public int size;
        public int page_count;
    }
    public int code;
    public String msg;
    public Body body;
}
