/*
 * Holds an id and an image path from the server, and turns the path into a full http URL when it
 * is read.
 */
package com.taldera.o2o.model.act;

import android.text.TextUtils;

import com.taldera.o2o.constant.ApkConstant;

public class FaceCommitActModel extends BaseActModel {

    private int id;
    private String img_path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_path() {
        if (!TextUtils.isEmpty(img_path) && img_path.length() >= 2) {
            return "http://"+ ApkConstant.SERVER_API_URL_MID() + img_path.substring(1);
        }

        return "";
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
}
