/*
 * Holds a code, a message and a body with one user_count integer.
 */
package com.dalvatec.elantrapie.bean;

public class PushCountInfo {
    public int code;
    public String msg;
    public Body body;

    public class Body {
        public int user_count;
    }
}
