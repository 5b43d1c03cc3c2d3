/*
 * Holds a code, a message and a body listing configuration groups, each with an integer type and
 * its Items of id, name, icon and code.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {

	public int code;
	public String msg;
	public ConfigBody body;

	public class ConfigBody implements Serializable {

		public class Config_list implements Serializable {

			public class Items implements Serializable {

				public int id;
				public String name;
				public String icon;
				public String code;

				/**
				 * Prints only id and name; icon and code are left out.
				 */
				@Override
				public String toString() {
					return "Items [id=" + id + ", name=" + name + "]";
				}
			}

			public List<Items> items;
			public int type;

		}

		public List<Config_list> config_list;

	}
}
