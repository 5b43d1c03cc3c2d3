/*
 * Holds a code, a message and a page of users with paging numbers and an integer style.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class NearUserListBean {
    public class Body {
        public int style;
        public int page;
        public int page_count;
        public int size;
        public List<UserInfo> user_list;
    }
    public int code;
    public String msg;
    public Body body;
}
