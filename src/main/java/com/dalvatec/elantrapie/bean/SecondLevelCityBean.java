/*
 * Holds a code, a message and a list of cities, each with a name, code, character and a flag that
 * starts false.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class SecondLevelCityBean {
	public class Body {
		public class NormalCity {
			public String name;
			public String code;
			public String character;
			public boolean flag = false;
		}
		public List<NormalCity> city_list;
	}
	public int code;
	public String msg;
	public Body body;
}
