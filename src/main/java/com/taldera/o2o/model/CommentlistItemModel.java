package com.taldera.o2o.model;

/**
 * One comment of a share.
 */
public class CommentlistItemModel {
}
