/*
 * Holds a code, a message and a Body of three lists: image URLs, sport types and recommended
 * coaches.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class CoachFragmentBean {
	public class SportType {
		public int id;
		public String name;
		public String icon;
	}

	/**
	 * Each image is wrapped in an object holding a single URL string rather than kept as a bare
	 * string.
	 */
	public class ImageUrl {
		public String image_url;
	}

	public class RecommendCoach {
		public int id;
		public int coach_id;
		public int check_status;
		public String real_name;
		public String teaching_age;
		public String teaching_sport;
		public String avatar;
	}
	
	public class Body {
		public List<ImageUrl> image_list;
		public List<SportType> _type_list;
		public List<RecommendCoach> recommend_list;
	}
	
	public int code;
	public String msg;
	public Body body;
}
