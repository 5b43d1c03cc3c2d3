/*
 * Serializable holder of a code, a message and one page of venues; each Stadiums entry lists sport
 * slots with a name, times and a price.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class StadiunsListBean implements Serializable {

	/**
	 * Printing cascades: body's toString prints the list, the list prints each Stadiums, and each
	 * Stadiums prints its sport_list entries in turn; any null field prints as null.
	 */
	@Override
	public String toString() {
		return "StadiunsListBean [code=" + code + ", body=" + body + ", msg="
				+ msg + "]";
	}



	public class Body implements Serializable {

		public int page;
		public int page_count;
		public int size;
		public List<Stadiums> stadiums_list;

		@Override
		public String toString() {
			return "Body [page=" + page + ", page_count=" + page_count
					+ ", size=" + size + ", stadiums_list=" + stadiums_list
					+ "]";
		}


	}
	/**
	 * Stadiums is declared outside Body, so its enclosing instance is the outer bean, not a Body.
	 */
	public class Stadiums implements Serializable {

		@Override
		public String toString() {
			return "Stadiums [id=" + id + ", name=" + name + ", image=" + image
					+ ", address=" + address + ", distance=" + distance
					+ ", shop_time=" + shop_time + ", sport_list=" + sport_list
					+ "]";
		}

		public class sport implements Serializable {

			public String name;
			public String start_time;
			public String end_time;
			public String price;

			@Override
			public String toString() {
				return "sport [name=" + name + ", start_time=" + start_time
						+ ", end_time=" + end_time + ", price=" + price + "]";
			}
		}

		public int id;
		public String name;
		public String image;
		public String address;
		public double distance;
		public String shop_time;
		public List<sport> sport_list;

	}
	public int code;
	public String msg;
	public Body body;
}
