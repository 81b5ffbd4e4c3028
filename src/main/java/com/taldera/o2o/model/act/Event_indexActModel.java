package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.EventModel;
import com.taldera.o2o.model.PageModel;

/**
 * Reply of the event lists (nearby events, my events): one page of events.
 */
public class Event_indexActModel extends BaseActModel {

	private PageModel page;
	private List<EventModel> item;

	public PageModel getPage() {
		return page;
	}

	public List<EventModel> getItem() {
		return item;
	}
}
