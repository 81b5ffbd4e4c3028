package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.YouhuiitemActMerchantModel;

/**
 * Reply of a coupon's page: the coupon and the stores where it can be used.
 */
public class Youhui_detailActModel extends BaseActModel {

	private String name;
	private String icon;
	private String youhui_type;
	private String youhui_value;
	private String limit_use;
	private String begin_time;
	private String end_time;
	private String description;
	private int down_count;
	private boolean is_receive;
	private List<YouhuiitemActMerchantModel> merchant_list;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getYouhui_type() {
		return youhui_type;
	}

	public String getYouhui_value() {
		return youhui_value;
	}

	public String getLimit_use() {
		return limit_use;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDescription() {
		return description;
	}

	public int getDown_count() {
		return down_count;
	}

	public boolean isIs_receive() {
		return is_receive;
	}

	public List<YouhuiitemActMerchantModel> getMerchant_list() {
		return merchant_list;
	}
}
