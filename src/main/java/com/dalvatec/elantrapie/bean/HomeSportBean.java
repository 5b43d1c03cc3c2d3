/*
 * Holds a code, a message and one page of activities; each ActivityInfo carries its initiator
 * User, place, sport, time, status fields, counts and an optional distance.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class HomeSportBean {
	public int code;
	public Body body;
	public String msg;

	public class Body {
		/**
		 * ActivityInfo and User are non-static inner classes, so building them by hand needs an
		 * enclosing Body instance.
		 */
		public class ActivityInfo {
			public class User {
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

			public User initiator;
			public String activity_name;
			public String address;
			public String sport;
			public String time;
			public int amount;
			public int status;
			public int charge_type;
			public String create_time;
			public String extra_note;
			public String note;
			public String gender;
			public int id;
			public int join_status;
			public boolean remarkable;
			/**
			 * Boxed Double, so it can be null; unboxing a null value into a double throws
			 * NullPointerException.
			 */
			public Double distance;
			public String sport_icon;
			public int apply_count;
			public int comment_count;

		}

		public int page;
		public int size;
		public int page_count;
		public List<ActivityInfo> activity_list;
	}
}
