package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * Paging part of list replies: the page just returned and the number of pages.
 */
public class PageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private int page_total;

	public int getPage() {
		return page;
	}

	public int getPage_total() {
		return page_total;
	}
}
