/*
 * Holds a code, a message and contacts grouped into PhoneFriend entries, each a character string
 * with its users.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class PhoneContactsBean {
    public class PhoneFriend{
        public String character;
        public List<UserInfo> list;
    }
    public class Body {
        public List<PhoneFriend> friend_list;

    }
    public int code;
    public String msg;
    public Body body;
}
