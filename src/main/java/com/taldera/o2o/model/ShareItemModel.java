package com.taldera.o2o.model;

import java.util.List;

/**
 * A share with its pictures, likes and comments.
 */
public class ShareItemModel {

	private String share_id;
	private String uid;
	private String user_name;
	private String user_avatar;
	private String source;
	private String time;
	private String content;
	private String share_content;
	private List<ShareItemExpressModel> parse_expres;
	private List<ShareItemImageModel> imgs;
	private List<ShareItemCollectModel> collects;
	private ShareItemCommentModel comments;
	private int comment_count;
	private int collect_count;
	private int is_collect_share;
	private int is_follow_user;

	public String getShare_id() {
		return share_id;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getShare_content() {
		return share_content;
	}

	public List<ShareItemExpressModel> getParse_expres() {
		return parse_expres;
	}

	public List<ShareItemImageModel> getImgs() {
		return imgs;
	}

	public List<ShareItemCollectModel> getCollects() {
		return collects;
	}

	public ShareItemCommentModel getComments() {
		return comments;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public int getIs_collect_share() {
		return is_collect_share;
	}

	public int getIs_follow_user() {
		return is_follow_user;
	}
}
