package com.taldera.o2o.model.act;

import com.taldera.o2o.model.ContactsItemModel;

import java.util.List;

/**
 * Reply of the community phone book.
 */
public class Contacts_indexActModel extends BaseActModel {

	private List<ContactsItemModel> list;

	public List<ContactsItemModel> getList() {
		return list;
	}
}
