/*
 * Carries one FaceActModel in its face_info field, on top of whatever BaseActModel holds.
 */
package com.taldera.o2o.model.act;

public class FaceInfoActModel extends BaseActModel {

    private FaceActModel face_info;

    public FaceActModel getFace_info() {
        return face_info;
    }

    public void setFace_info(FaceActModel face_info) {
        this.face_info = face_info;
    }
}
