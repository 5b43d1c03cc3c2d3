/*
 * Holds a code, a message and a page of comments with paging numbers and a total comment_count;
 * each Comment nests its Author's id, nickname and avatar.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class CommentBean {
	public int code;
	public Body body;
	public String msg;

	public class Body {
		public int page;
		public int page_count;
		public int size;
		public int comment_count;
		public List<Comment> comment_list;

		public class Comment {
			public int id;
			public Author author;
			public String time;
			public String content;

			public class Author {
				public int id;
				public String nickname;
				public String avatar;
			}
		}
	}
}
