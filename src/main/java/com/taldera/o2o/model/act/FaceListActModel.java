package com.taldera.o2o.model.act;

import java.util.ArrayList;

/**
 * Reply of a house's face records.
 */
public class FaceListActModel extends BaseActModel {

	private ArrayList<FaceActModel> list;

	public ArrayList<FaceActModel> getList() {
		return list;
	}
}
