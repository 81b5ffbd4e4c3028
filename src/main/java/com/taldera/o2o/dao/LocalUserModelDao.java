package com.taldera.o2o.dao;

import com.taldera.o2o.model.LocalUserModel;

/**
 * The signed-in user, kept as the single LocalUserModel record of JsonDbModelDaoX.
 */
public class LocalUserModelDao {

	public static boolean insertModel(LocalUserModel model) {
		return JsonDbModelDaoX.getInstance().insertOrUpdateJsonDbModel(model);
	}

	public static LocalUserModel queryModel() {
		return JsonDbModelDaoX.getInstance().queryJsonDbModel(LocalUserModel.class);
	}

	public static boolean deleteAllModel() {
		return JsonDbModelDaoX.getInstance().deleteJsonDbModel(LocalUserModel.class);
	}
}
