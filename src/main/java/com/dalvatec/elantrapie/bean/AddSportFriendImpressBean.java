/*
 * Holds a code, a message and a body carrying a list of UserInfo users.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class AddSportFriendImpressBean {
    public class Body {
        public List<UserInfo> user_list;
    }
    public int code;
    public String msg;
    public Body body;
}
