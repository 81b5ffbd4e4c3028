package com.taldera.o2o.model.act;

/**
 * Reply of a PC login code scan.
 */
public class Mobile_qrcode_indexActModel extends BaseActModel {
}
