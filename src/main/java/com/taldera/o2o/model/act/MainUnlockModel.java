/*
 * Carries the result of a main unlock screen request: area name and id, an advs list, a normal
 * door list with a separate door count, air data, the current user, a default BindAreaModel, a
 * bind status, a QR display flag with QR URL and string, a result code, a lock type and area
 * roles. Every field is reached only through a getter and setter pair that stores or returns the
 * value unchanged, so lists are shared by reference and nulls are kept.
 */
package com.taldera.o2o.model.act;

import com.taldera.o2o.model.AirModel;
import com.taldera.o2o.model.AreaRolesBean;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.MainUnlockDoor;

import java.util.List;

public class MainUnlockModel extends BaseActModel {
    private String area_name;
    private String area_id;
    private List<IndexActAdvsModel> advs;
    private List<MainUnlockDoor> normal_door_list;
    private AirModel air_data;
    private User_dologinActModel user;
    /**
     * door_sum is stored on its own; nothing here keeps it equal to the size of normal_door_list.
     */
    private int door_sum;
    private BindAreaModel default_area;
    private int user_bind_sq_status;
    /**
     * qrcode_show is a boolean, so its getter is named isQrcode_show rather than getQrcode_show.
     */
    private boolean qrcode_show;
    /**
     * res_code and lockType are plain ints with no range checks in this class; an unset value
     * reads as 0.
     */
    private int res_code;
    private int lockType;
    private String qr_url;
    private String qr_str;
    private List<AreaRolesBean> area_roles;

    public User_dologinActModel getUser() {
        return user;
    }

    public void setUser(User_dologinActModel user) {
        this.user = user;
    }

    public int getDoor_sum() {
        return door_sum;
    }

    public void setDoor_sum(int door_sum) {
        this.door_sum = door_sum;
    }

    public BindAreaModel getDefault_area() {
        return default_area;
    }

    public void setDefault_area(BindAreaModel default_area) {
        this.default_area = default_area;
    }

    public int getUser_bind_sq_status() {
        return user_bind_sq_status;
    }

    public void setUser_bind_sq_status(int user_bind_sq_status) {
        this.user_bind_sq_status = user_bind_sq_status;
    }

    public boolean isQrcode_show() {
        return qrcode_show;
    }

    public void setQrcode_show(boolean qrcode_show) {
        this.qrcode_show = qrcode_show;
    }

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getQr_url() {
        return qr_url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public String getQr_str() {
        return qr_str;
    }

    public void setQr_str(String qr_str) {
        this.qr_str = qr_str;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public List<IndexActAdvsModel> getAdvs() {
        return advs;
    }

    public void setAdvs(List<IndexActAdvsModel> advs) {
        this.advs = advs;
    }

    public List<MainUnlockDoor> getNormal_door_list() {
        return normal_door_list;
    }

    public void setNormal_door_list(List<MainUnlockDoor> normal_door_list) {
        this.normal_door_list = normal_door_list;
    }

    public AirModel getAir_data() {
        return air_data;
    }

    public void setAir_data(AirModel air_data) {
        this.air_data = air_data;
    }

    public List<AreaRolesBean> getArea_roles() {
        return area_roles;
    }

    /**
     * The parameter is named arealist but is stored in area_roles, the same list getArea_roles
     * returns.
     */
    public void setArea_roles(List<AreaRolesBean> arealist) {
        this.area_roles = arealist;
    }
}
