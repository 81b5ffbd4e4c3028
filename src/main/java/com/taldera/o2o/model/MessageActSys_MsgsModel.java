package com.taldera.o2o.model;

/**
 * A system message of the letters page.
 */
public class MessageActSys_MsgsModel {
}
