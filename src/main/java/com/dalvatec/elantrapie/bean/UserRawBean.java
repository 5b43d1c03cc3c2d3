/*
 * Serializable holder of a code, a message and a UserInfo body.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class UserRawBean implements Serializable {
    public int code;
    public String msg;
    public UserInfo body;
}
