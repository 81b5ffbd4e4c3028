package com.taldera.o2o.dao;

import com.taldera.o2o.model.SettingModel;

/**
 * The user's settings record. insertOrCreateModel keeps an existing record, so the defaults of a
 * new SettingModel are written only once.
 */
public class SettingModelDao {

	public static boolean insertOrCreateModel(SettingModel model) {
		if (queryModel() != null) {
			return true;
		}
		return JsonDbModelDaoX.getInstance().insertOrUpdateJsonDbModel(model);
	}

	public static SettingModel queryModel() {
		return JsonDbModelDaoX.getInstance().queryJsonDbModel(SettingModel.class);
	}
}
