/*
 * Holds one shared current location for the whole process: coordinates, short and full city name,
 * district and area code. getInstance builds it on first use from fixed defaults, and the setters
 * then overwrite fields in place, so every caller sees the latest values.
 */
package com.dalvatec.elantrapie;

public class CityLocation {
	private static CityLocation instance;
	private double longitude;//经度
	private double latitude;//纬度
	private String city;//城市缩写
	private String fullCity;//城市全名
	private String district;//区名
	private String areaCode;//区代码
	
	
	
	/**
	 * Defaults keep the getters usable before any setter runs; district alone starts null.
	 */
	private CityLocation(){
		longitude = 116.397428;
		latitude = 39.90923;
		fullCity = "北京市";
		city = "北京";
		district = null;
		areaCode = "010";
	}
	
	public static CityLocation getInstance(){
		if (null == instance) {
			synchronized (CityLocation.class) {
				// Rechecking inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (null == instance) {
					instance = new CityLocation();
				}
			}
		}
		return instance;
	}
	
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setFullCity(String fullCity) {
		this.fullCity = fullCity;
	}

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getFullCity() {
		return fullCity;
	}
	
	
	public void setCity(String city) {
		this.city = city;
	}
	public String getAreaCode() {
		return areaCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

}
