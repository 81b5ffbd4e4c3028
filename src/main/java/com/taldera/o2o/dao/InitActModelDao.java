package com.taldera.o2o.dao;

import com.taldera.o2o.model.act.Init_indexActModel;

/**
 * The last init/index_charge reply (bound areas, current area, service contacts).
 */
public class InitActModelDao {

	public static boolean insertOrUpdateModel(Init_indexActModel model) {
		return JsonDbModelDaoX.getInstance().insertOrUpdateJsonDbModel(model);
	}

	public static Init_indexActModel queryModel() {
		return JsonDbModelDaoX.getInstance().queryJsonDbModel(Init_indexActModel.class);
	}
}
