/*
 * Holds a code, a message and one page of coaches, with the paging numbers page, page_count and
 * size.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class CoachListBean {
	public class Body {
		public class Coach {
			public int id;
			public int teaching_type;
			public float average_score;
			public int gender;
			public String real_name;
			public String avatar;
			public int account_id;
			public String service_area;
			public String teaching_sport;
			public int career;
			public String teaching_age;
			/**
			 * price and count arrive as strings, unlike the numeric fields beside them.
			 */
			public String price;
			public String count;
			public String stadiums;
		}

		public int page;
		public int page_count;
		public int size;
		public List<Coach> coach_list;
	}

	public int code;
	public String msg;
	public Body body;
}
