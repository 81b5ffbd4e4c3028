package com.taldera.o2o.model.act;

import com.taldera.o2o.model.MessageActMsg_listModel;
import com.taldera.o2o.model.MessageActSys_MsgsModel;
import com.taldera.o2o.model.PageModel;

import java.util.List;

/**
 * Reply of the letters page.
 */
public class MessageActModel extends BaseActModel {

	private PageModel page;
	private List<MessageActMsg_listModel> msg_list;
	private List<MessageActSys_MsgsModel> sys_msgs;

	public PageModel getPage() {
		return page;
	}

	public List<MessageActMsg_listModel> getMsg_list() {
		return msg_list;
	}

	public List<MessageActSys_MsgsModel> getSys_msgs() {
		return sys_msgs;
	}
}
