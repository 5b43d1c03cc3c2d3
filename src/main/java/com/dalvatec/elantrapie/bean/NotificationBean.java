/*
 * Holds a code, a message and a Body with total_pages and a list of Message entries carrying a
 * title, ids, flags, time, type and count.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class NotificationBean {
	public int code;
	public Body body;
	public String msg;

	public class Message {
		public String title;
		/**
		 * detail_id and user_id are strings, while activity_id and system_id are integers.
		 */
		public String detail_id;
		public boolean is_new;
		public String image;
		public String user_id;
		public boolean is_initiator;
		public String time;
		public int type;
		public String nickname;
		public int activity_id;
		public int system_id;
		public int count;
		
	}

	public class Body {
		public int total_pages;
		public List<Message> message_list;
	}
}
