/*
 * Response carrying one postal contact record in data; code and msg have no getters. The nested
 * record can be edited in place through its setters, except for contacts, which is read-only.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable like the outer class, so serializing the response carries this record along
     * with it.
     */
    public static class DataBean implements Serializable {
        /**
         * Has a getter but no setter, unlike the other four fields.
         */
        private String contacts;
        private String mobile;
        private String province;
        private String city;
        private String address;

        public String getContacts() {
            return contacts;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
