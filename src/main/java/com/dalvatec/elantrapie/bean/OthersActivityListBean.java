/*
 * Holds a code, a message and one page of activities; its ActivityInfo mirrors the one in
 * HomeSportBean, but its User has no id or phone and the activity has no apply or comment counts.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class OthersActivityListBean {
	public int code;
	public String msg;
	public Body body;

	public class Body {
		public int page;
		public int size;
		public int page_count;
		public List<ActivityInfo> activity_list;
	}

	/**
	 * ActivityInfo sits at the top level of this class, not inside Body, so creating one needs an
	 * OthersActivityListBean instance.
	 */
	public class ActivityInfo {
		public class User {
			public String name;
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
		public boolean remarkable;
		public String note;
		public String gender;
		public int id;
		public int join_status;
		public Double distance;
		public String extra_note;
		public String sport_icon;
	}
}
