/*
 * Holds Province lists in fourteen single-letter fields; each Province nests City lists, and each
 * City nests District lists.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Province> A;
	public List<Province> B;
	public List<Province> F;
	public List<Province> G;
	public List<Province> H;
	public List<Province> J;
	public List<Province> L;
	public List<Province> N;
	public List<Province> Q;
	public List<Province> S;
	public List<Province> T;
	public List<Province> X;
	public List<Province> Y;
	public List<Province> Z;

	/**
	 * Province is a non-static inner class, so serializing one also writes its enclosing AreaBean,
	 * and each City carries its Province the same way.
	 */
	public class Province implements Serializable {
		public String code;
		public String firstLetter;
		public List<City> items;
		public String name;
		public boolean flag = false;

		public class City implements Serializable {
			public String code;
			public List<District> items;
			public String name;
		}
	}
	
}
