/*
 * Lazily creates one shared TAPreferenceConfig for the application and loads it on first access.
 * Later calls return that same instance.
 */
package com.taldera.o2o.common;

import com.taldera.o2o.app.ViperApplication;
import com.ta.util.config.TAPreferenceConfig;

public class ConfigManager {
	private static TAPreferenceConfig mConfig;

	public static TAPreferenceConfig getConfig() {
		if (mConfig == null) {
			mConfig = (TAPreferenceConfig) TAPreferenceConfig.getPreferenceConfig(ViperApplication
					.getApplication());
			// loadConfig runs only if the instance reports that it has not loaded yet.
			if (!mConfig.isLoadConfig()) {
				mConfig.loadConfig();
			}

	

		}
		return mConfig;
	}
}
