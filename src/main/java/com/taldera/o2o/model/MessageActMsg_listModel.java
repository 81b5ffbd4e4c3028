package com.taldera.o2o.model;

/**
 * A private letter of the letters page.
 */
public class MessageActMsg_listModel {
}
