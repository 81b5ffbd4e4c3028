package com.taldera.m.viper.Ui.SmartHome;

import java.io.Serializable;

/**
 * The "ec_result" object of the smart-home reply (SmartHomeModel). No screen reads its fields.
 */
public class Ec_result implements Serializable {

	private static final long serialVersionUID = 1L;
}
