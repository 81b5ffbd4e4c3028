package com.taldera.o2o.model;

/**
 * A lottery number of 'my lottery': the number, the goods it belongs to and when it was drawn.
 */
public class LotteryModel {

	private String lottery_sn;
	private String name;
	private String create_time;

	public String getLottery_sn() {
		return lottery_sn;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}
}
