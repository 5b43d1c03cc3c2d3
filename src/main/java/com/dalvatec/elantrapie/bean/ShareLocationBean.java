/*
 * Holds a code, a message and a list of UserLocationInfo entries; the toString of Body prints that
 * list through each entry's toString.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class ShareLocationBean {

	public class Body {

		public List<UserLocationInfo> location_list;

		@Override
		public String toString() {
			return "Body [location_list=" + location_list + "]";
		}

	}

	public int code;
	public String msg;

	public Body body;
}
