// Stand-in for the Hekr SDK callback me.welvelor.sdk.inter.HekrConfigCallback (renamed Hekr SDK; no registry
// serves it): the progress of an INewConfig provisioning run.
package me.welvelor.sdk.inter;

import java.util.List;

import me.welvelor.sdk.config.ConfigDevice;

public interface HekrConfigCallback {

	void onStart();

	void onAdd(ConfigDevice device);

	void onUpdate(ConfigDevice device);

	void onResult(List<ConfigDevice> devices);

	void onStop();

	void onError();
}
