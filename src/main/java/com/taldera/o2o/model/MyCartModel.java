/*
 * Serializable response holder: status code, info text and cart total.
 */
package com.taldera.o2o.model;

import java.io.Serializable;

public class MyCartModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int status;
    public String info;
    public MyCartTotalModel total;
}
