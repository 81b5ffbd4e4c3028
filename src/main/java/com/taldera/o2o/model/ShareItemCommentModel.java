package com.taldera.o2o.model;

import java.util.List;

/**
 * The comments shown under a share.
 */
public class ShareItemCommentModel {

	private List<CommentlistItemModel> list;

	public List<CommentlistItemModel> getList() {
		return list;
	}
}
