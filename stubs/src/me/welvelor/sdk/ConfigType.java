// Stand-in for the Hekr SDK enum me.welvelor.sdk.ConfigType (renamed Hekr SDK; no registry serves it):
// the kind of Wi-Fi provisioning asked of Hekr.getHekrConfig().getNewConfig.
package me.welvelor.sdk;

public enum ConfigType {
	COMMON_DEV
}
