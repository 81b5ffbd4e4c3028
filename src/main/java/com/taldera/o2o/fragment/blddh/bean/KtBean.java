/*
 * Mutable holder of five nullable fields for one device type: POWER, KT_MODE and KT_SPEED as
 * strings and two Double temperatures, with a getter and setter for each and a toString listing
 * all five; it does no validation, so any string or null is stored as given.
 */
package com.taldera.o2o.fragment.blddh.bean;

public class KtBean implements IBean {
    String POWER;
    String KT_MODE;
    String KT_SPEED;
    /**
     * Boxed Double rather than double: an unset value is null, and unboxing it into a primitive
     * throws NullPointerException.
     */
    Double TEMPERATURE;
    Double INDOOR_TEMPERATURE;

    public String getPOWER() {
        return POWER;
    }

    public void setPOWER(String POWER) {
        this.POWER = POWER;
    }

    public String getKT_MODE() {
        return KT_MODE;
    }

    public void setKT_MODE(String KT_MODE) {
        this.KT_MODE = KT_MODE;
    }

    public String getKT_SPEED() {
        return KT_SPEED;
    }

    public void setKT_SPEED(String KT_SPEED) {
        this.KT_SPEED = KT_SPEED;
    }

    public Double getTEMPERATURE() {
        return TEMPERATURE;
    }

    public void setTEMPERATURE(Double TEMPERATURE) {
        this.TEMPERATURE = TEMPERATURE;
    }

    public Double getINDOOR_TEMPERATURE() {
        return INDOOR_TEMPERATURE;
    }

    public void setINDOOR_TEMPERATURE(Double INDOOR_TEMPERATURE) {
        this.INDOOR_TEMPERATURE = INDOOR_TEMPERATURE;
    }

    @Override
    public String toString() {
        return "KtBean{" +
                "POWER=" + POWER +
                ", KT_MODE=" + KT_MODE +
                ", KT_SPEED=" + KT_SPEED +
                ", TEMPERATURE=" + TEMPERATURE +
                ", INDOOR_TEMPERATURE=" + INDOOR_TEMPERATURE +
                '}';
    }
}
