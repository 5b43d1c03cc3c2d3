/*
 * Holds a code, a message and a TokenKey body.
 */
package com.dalvatec.elantrapie.bean;

public class TokenKeyBean {
	public TokenKey body;
	public int code;
	public String msg;
}
