/*
 * Holds a token string and a key string and serves as the body of TokenKeyBean.
 */
package com.dalvatec.elantrapie.bean;

public class TokenKey {
    public String token;
    public String key;
}
