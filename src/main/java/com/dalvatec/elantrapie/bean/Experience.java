/*
 * Serializable record of a place with start and end times, set through the constructor; toString
 * lists all three.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class Experience implements Serializable {
	public String place;
	public String start_time;
	public String end_time;

	public Experience(String place, String start_time, String end_time) {
		this.place = place;
		this.start_time = start_time;
		this.end_time = end_time;
	}

	@Override
	public String toString() {
		return "Experience [place=" + place + ", start_time=" + start_time
				+ ", end_time=" + end_time + "]";
	}

}
