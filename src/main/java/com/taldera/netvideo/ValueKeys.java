/*
 * Two key names: one for SDK init parameters and one for a device serial.
 */
package com.taldera.netvideo;

/**
 * 参数键常量
 *
 */
public enum ValueKeys {
    SDK_INIT_PARAMS,
    DEVICE_SERIAL
}
