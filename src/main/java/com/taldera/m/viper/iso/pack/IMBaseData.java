/*
 * Serializable holder for a data string, a send type kept as the decimal text of an int, and an
 * oem value that the constructor always sets to "11".
 */
package com.taldera.m.viper.iso.pack;

import java.io.Serializable;

public class IMBaseData implements Serializable{

    private static final long serialVersionUID = 1L;
    private String data;
    private String oem;
    private String send_type;

    public IMBaseData(String data,int type){
        this.data=data;
        this.send_type=type+"";
        this.oem="11";
    }

    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public String getOem() {
        return oem;
    }
    public void setOem(String oem) {
        this.oem = oem;
    }
    public String getSend_type() {
        return send_type;
    }
    /**
     * Takes an int like the constructor and keeps its decimal text, e.g. 3 becomes "3".
     */
    public void setSend_type(int type) {
        this.send_type = type+"";
    }
}
