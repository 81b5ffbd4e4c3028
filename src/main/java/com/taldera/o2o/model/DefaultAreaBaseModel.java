/*
 * Serializable response model that adds a remind model, a list of image strings and one
 * DefaultAreaModel item to BaseActModel.
 */
package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.io.Serializable;
import java.util.List;

public class DefaultAreaBaseModel extends BaseActModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Java serialization of this object succeeds only if RemindModel and DefaultAreaModel are
     * Serializable too.
     */
    private RemindModel remind;
    private List<String> images;
    private DefaultAreaModel item;

    public RemindModel getRemind() {
        return remind;
    }

    public void setRemind(RemindModel remind) {
        this.remind = remind;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public DefaultAreaModel getItem() {
        return item;
    }

    public void setItem(DefaultAreaModel item) {
        this.item = item;
    }

}
