/*
 * Saves and loads the single AirIndexModel through the shared JsonDbModelDaoX instance.
 */
package com.taldera.o2o.dao;

import com.taldera.o2o.model.AirIndexModel;

public class AirIndexModelDao
{
	public static boolean insertOrUpdateModel(AirIndexModel model)
	{
		return JsonDbModelDaoX.getInstance().insertOrUpdateJsonDbModel(model);
	}

	public static AirIndexModel queryModel()
	{
		return JsonDbModelDaoX.getInstance().queryJsonDbModel(AirIndexModel.class);
	}

}
