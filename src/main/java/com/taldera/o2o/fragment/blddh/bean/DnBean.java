/*
 * Holds one device state as four nullable fields, POWER and ANTIFREEZE as strings and two Double
 * temperatures, each read and written through a plain getter and setter; implementing the empty
 * IBean interface lets it be passed wherever an IBean is expected.
 */
package com.taldera.o2o.fragment.blddh.bean;

public class DnBean implements IBean{

    String  POWER;
    String  ANTIFREEZE;
    /**
     * Boxed Double, so an unset reading stays null and toString prints null instead of a number.
     */
    Double TEMPERATURE;
    Double INDOOR_TEMPERATURE;

    public String getPOWER() {
        return POWER;
    }

    public void setPOWER(String POWER) {
        this.POWER = POWER;
    }

    public String getANTIFREEZE() {
        return ANTIFREEZE;
    }

    public void setANTIFREEZE(String ANTIFREEZE) {
        this.ANTIFREEZE = ANTIFREEZE;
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
        return "DnBean{" +
                "POWER=" + POWER +
                ", ANTIFREEZE=" + ANTIFREEZE +
                ", TEMPERATURE=" + TEMPERATURE +
                ", INDOOR_TEMPERATURE=" + INDOOR_TEMPERATURE +
                '}';
    }
}
