/*
 * Holds a code, a message and a friend list split into FriendBean groups, each a character string
 * with its users.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class MineFriendListBean {
    public class Body {
        public List<FriendBean> friend_list;
    }

    public class FriendBean {
        public String character;
        public List<UserInfo> list;
    }

    public int code;
    public String msg;
    public Body body;
}
