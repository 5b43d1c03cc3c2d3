/*
 * Holds a code, a message and a UserInfo body.
 */
package com.dalvatec.elantrapie.bean;

public class LoginInfo {
    public int code;
    public String msg;
    public UserInfo body;
}
