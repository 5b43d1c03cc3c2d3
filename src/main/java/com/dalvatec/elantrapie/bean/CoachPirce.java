/*
 * Serializable value holding a price entry's name, private and group prices and description, all
 * as strings and set through the constructor.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class CoachPirce implements Serializable {
	public String name;
	public String price_private;
	public String price_group;
	public String describe;

	/**
	 * The second and third arguments fill price_private and price_group, in that order.
	 */
	public CoachPirce(String name, String private1, String group,
			String describe) {
		this.name = name;
		this.price_private = private1;
		this.price_group = group;
		this.describe = describe;

	}

	@Override
	public String toString() {
		return "CoachPirce [name=" + name + ", price_private=" + price_private
				+ ", ptice_group=" + price_group + ", describe=" + describe
				+ "]";
	}

}
