package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.LotteryModel;
import com.taldera.o2o.model.PageModel;

/**
 * Reply of 'my lottery': one page of the user's lottery numbers.
 */
public class Uc_lottery_indexActModel extends BaseActModel {

	private PageModel page;
	private List<LotteryModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<LotteryModel> getItem() {
		return item;
	}
}
