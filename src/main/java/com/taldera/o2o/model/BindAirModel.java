package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

/**
 * Reply of binding or unbinding an air purifier (status/info only).
 */
public class BindAirModel extends BaseActModel {
}
