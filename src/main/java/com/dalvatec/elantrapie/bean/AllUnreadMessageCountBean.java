/*
 * Holds a code, a message and a body with a single integer count.
 */
package com.dalvatec.elantrapie.bean;

public class AllUnreadMessageCountBean {
    public int code;
    public String msg;
    public Body body;

    public class Body {
        public int count;
    }
}
