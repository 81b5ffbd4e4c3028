package com.taldera.o2o.model;

import java.util.List;

/**
 * A comment in 'my comments'; parse_expres lists the emoticons of its text.
 */
public class UcommentlistActItemModel {

	private String user_name;
	private String user_avatar;
	private String content;
	private String scontent;
	private String time;
	private List<CommentMysActivityItemParse_expresModel> parse_expres;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getContent() {
		return content;
	}

	public String getScontent() {
		return scontent;
	}

	public String getTime() {
		return time;
	}

	/** The emoticons; an empty list when the reply has none (the transport turns [] into null). */
	public List<CommentMysActivityItemParse_expresModel> getParse_expres() {
		if (parse_expres == null) {
			parse_expres = new java.util.ArrayList<CommentMysActivityItemParse_expresModel>();
		}
		return parse_expres;
	}
}
