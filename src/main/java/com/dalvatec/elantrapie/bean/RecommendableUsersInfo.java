/*
 * Serializable holder of a code, a message and a body pairing an activity id with recommendable
 * users.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendableUsersInfo implements Serializable {

	public class Body implements Serializable {

		public int activity_id;
		public List<UserInfo> recommendable_users;
	}

	public int code;
	public String msg;
	public Body body;
}
