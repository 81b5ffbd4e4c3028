package com.taldera.o2o.model;

/**
 * A share in a user's page or the @me list.
 */
public class UActItemModel {
}
