/*
 * Holds two shared int thresholds; the near value, -80, is higher than the leave value, -95.
 */
package com.taldera.o2o.bluetooth;

public class BluConstant {
    public final static int INSTANCE_CHECK_NEAR        = -80;    /** 靠近监测到设备 */
    public final static int INSTANCE_CHECK_LEAVE       = -95;    /** 离开监测到设备 */
}
