/*
 * Serializable leaf of the area tree, held in the lists under AreaBean cities.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class District implements Serializable{
	/** 地区名称 */
	public String name;
	/** 地区统一编号 */
	public String code;
}
