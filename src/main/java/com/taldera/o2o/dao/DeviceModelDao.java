/*
 * Wraps a device list in a new SmartHomeModel and stores it through JsonDbModelDaoX. queryModel
 * reads the stored model back by its class.
 */
package com.taldera.o2o.dao;

import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;

import java.util.List;

public class DeviceModelDao
{
	public static boolean insertOrUpdateModel(List<SmartHomeDevice> list)
	{
		SmartHomeModel model = new SmartHomeModel();

		model.setDevices(list);

		return JsonDbModelDaoX.getInstance().insertOrUpdateJsonDbModel(model);
	}

	public static SmartHomeModel queryModel()
	{
		return JsonDbModelDaoX.getInstance().queryJsonDbModel(SmartHomeModel.class);
	}

}
