/*
 * Mutable holder for three nullable fields, POWER, XF_SPEED and INDOOR_TEMPERATURE, with no
 * TEMPERATURE field unlike the other IBean types; setters store values unchecked.
 */
package com.taldera.o2o.fragment.blddh.bean;

public class XfBean implements IBean {

    String POWER;
    String XF_SPEED;
    Double INDOOR_TEMPERATURE;

    public String getPOWER() {
        return POWER;
    }

    public void setPOWER(String POWER) {
        this.POWER = POWER;
    }

    public String getXF_SPEED() {
        return XF_SPEED;
    }

    public void setXF_SPEED(String XF_SPEED) {
        this.XF_SPEED = XF_SPEED;
    }

    public Double getINDOOR_TEMPERATURE() {
        return INDOOR_TEMPERATURE;
    }

    public void setINDOOR_TEMPERATURE(Double INDOOR_TEMPERATURE) {
        this.INDOOR_TEMPERATURE = INDOOR_TEMPERATURE;
    }

    @Override
    public String toString() {
        // Any field not yet set is printed as null.
        return "XfBean{" +
                "POWER=" + POWER +
                ", XF_SPEED=" + XF_SPEED +
                ", INDOOR_TEMPERATURE=" + INDOOR_TEMPERATURE +
                '}';
    }
}
