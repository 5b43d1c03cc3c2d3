/*
 * Plain holder of a contact's name, phone number and long user id.
 */
package com.dalvatec.elantrapie.bean;

public class PhoneUserBean {

	public String userName;

	public String phoneNumber;

	public long userId;

}
