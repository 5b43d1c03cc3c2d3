/*
 * Holds a code, a message and one StadiumsInfo body.
 */
package com.dalvatec.elantrapie.bean;

public class StadiumsInfoBean {
	public int code;
	public String msg;
	public StadiumsInfo body;
}
