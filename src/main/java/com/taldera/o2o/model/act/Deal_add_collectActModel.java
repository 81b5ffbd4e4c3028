package com.taldera.o2o.model.act;

/**
 * Reply of (un)liking goods: 1 liked now, 0 not.
 */
public class Deal_add_collectActModel extends BaseActModel {

	private int is_collect;

	public int getIs_collect() {
		return is_collect;
	}
}
