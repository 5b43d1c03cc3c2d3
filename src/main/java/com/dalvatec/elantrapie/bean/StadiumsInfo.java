/*
 * Describes one venue: id, name, image, address, phone, coordinates, hours, sport table,
 * introduction, a list of support tags each with a name and image, and image URLs.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class StadiumsInfo {
	public class support {
		public String name;
		public String image;
	}

	public int id;
	public String name;
	public String image;
	public String address;
	public String phone;
	public double latitude;
	public double longitude;
	public String shop_time;
	public String sport_table;
	public String introduce;
	public List<support> tag_list;
	public List<String> image_list;
}
