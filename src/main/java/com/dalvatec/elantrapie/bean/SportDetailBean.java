/*
 * Serializable holder of a code, a message and one activity's details, including its Initiator,
 * address code, status fields, apply count and optional distance.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class SportDetailBean implements Serializable {

	/**
	 * Body and Initiator are non-static inner classes, so serializing them also writes the
	 * enclosing objects; every level here implements Serializable.
	 */
	public class Body implements Serializable {

		public class Initiator implements Serializable {

			public int id;
			public String name;
			public String phone;
			public String avatar;
			public int gender;
			public int activity_count;
			public String career;
			public String age;
			public String constellation;
		}

		public Initiator initiator;
		public String activity_name;
		public String address;
		public String address_code;
		public String sport;
		public String time;
		public int amount;
		public int status;
		public int charge_type;
		public String extra_note;
		public String note;
		public String gender;
		public int id;
		public int join_status;
		public boolean remarkable;
		public Double distance;
		public String sport_icon;
		public int apply_count;
	}

	public int code;
	public String msg;
	public Body body;
}
