/*
 * Holds a single token string and serves as the body of UserRongTokenBean.
 */
package com.dalvatec.elantrapie.bean;

public class Token {
    public String token;
}
