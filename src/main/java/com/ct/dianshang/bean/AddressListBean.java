/*
 * One address or appointment-person record, holding the contact fields, the four region parts and
 * the default flag, all as strings. Because the class is Serializable, a whole record can be put
 * into an Intent or Bundle and read back on the next screen.
 */
package com.ct.dianshang.bean;

import java.io.Serializable;

/**
 * A delivery address or an appointment person (address/list, appointment/list); is_default "1" = default.
 */
public class AddressListBean implements Serializable {
    /**
     * The id is a string, so compare it with equals, not ==.
     */
    private String id;
    private String real_name;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String detail;
    /**
     * Compared as text, so only the string "1" marks the default. Null, "0" and any numeric form
     * of the value do not.
     */
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
