package com.taldera.m.viper.Ui.SmartHome;

import java.io.Serializable;

/**
 * Element of the "razor" list of the smart-home reply (SmartHomeModel). No screen reads its
 * fields; the alarm records shown come from the local message store.
 */
public class SmartHomeRecord implements Serializable {

	private static final long serialVersionUID = 1L;
}
