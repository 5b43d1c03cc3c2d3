/*
 * Holds a code, a message and a group's user list with an is_owner flag.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class GroupUserListBean {
    public class Body {
        public boolean is_owner;
        public List<UserInfo> user_list;
    }

    public int code;
    public String msg;
    public Body body;
}
