/*
 * Holds a code, a message and one user's profile, with coded and named fields for age, type,
 * constellation, career and area, plus impression tags and preferred sports.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class TAUserInfoBean {
	public int code;
	public String msg;
	public Body body;

	public class Body {
		public class Impress {
			public String tag;
			public int count;
		}

		public class PreferSport {
			public int id;
			public String name;
		}

		public int id;
		public String phone;
		public String nickname;
		public int gender;
		public int age;
		public int career;
		public String avatar;
		/**
		 * distance and create_time are boxed Doubles and may be null; unboxing null throws
		 * NullPointerException.
		 */
		public Double distance;
		public int type;
		public String age_name;
		public String type_name;
		public String constellation_name;
		public int constellation;
		public String career_name;
		public String area_code;
		public String area_name;
		public int activity_count;
		public List<Impress> impression_list;
		public List<PreferSport> sport_list;
		public Double create_time;
		public boolean is_friend;
	}
}
