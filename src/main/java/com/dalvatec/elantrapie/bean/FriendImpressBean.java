/*
 * Holds a code, a message and a list of impression tags, each paired with an integer count.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class FriendImpressBean {
    public class Body {
        public class Impression {
            public String tag;
            public int count;
        }
        public List<Impression> impression_list;
    }
    public int code;
    public String msg;
    public Body body;
}
