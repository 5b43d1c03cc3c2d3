/*
 * Holds a code, a message and a serializable coach Body carrying profile data, review counts,
 * experience, images, document URLs and a list of serializable Price entries.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class CoachInfoBean implements Serializable {

	/**
	 * Body and Price are non-static inner classes, so serializing either also writes its enclosing
	 * instances; each enclosing level must therefore implement Serializable, as they all do here.
	 */
	public class Body implements Serializable {
		public class Price implements Serializable {
			public String name;
			public double price_private;
			public double price_group;
			public String describe;
		}

		public int id;
		public int account_id;
		public String real_name;
		public int teaching_type;// 授课类型 1私教 2团体 3私教和团体
		public String phone;
		public String avatar;
		public String introduce;
		public int gender;
		public int address;
		public String note;
		public String teaching_sport;
		public String teaching_age;
		public String age;
		public int check_status;// 审核状态 1已审核 2待审核 3未通过
		public int nums;
		public int total_score;
		public String percent_of_info;
		public String stadiums;
		/**
		 * Uses the top-level Experience class, unlike CoachDetailBean, which nests its own.
		 */
		public List<Experience> experience;

		public List<ImageInfo> image_list;

		public String certificate_url;

		public String id_front_url;

		public String id_back_url;
		public List<Price> price_list;
		public int career;
		public String area;
		public String id_number;
	}

	public int code;
	public String msg;
	public Body body;
}
