/*
 * Holds a Token body with a code and a message.
 */
package com.dalvatec.elantrapie.bean;

public class UserRongTokenBean {
    public Token body;
    public int code;
    public String msg;
}
