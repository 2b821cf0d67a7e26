/*
 * Models one parking lot as an integer pid, a name and a list of lane entries. Each lane holds an
 * id, name, type, seat serial, camera id, a remark flag and a seat expiry time. Getters and
 * setters pass values straight through, so a caller walks the lot by reading getChedao_data and
 * iterating its entries.
 */
package com.altetor.phonecall.bean;

import java.util.List;

public class ParkingBean {

    private int pid;
    private String parking_name;
    /**
     * Null until set; getChedao_data returns this same list object, so changes made through the
     * returned list show up in this bean.
     */
    private List<ChedaoDataBean> chedao_data;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getParking_name() {
        return parking_name;
    }

    public void setParking_name(String parking_name) {
        this.parking_name = parking_name;
    }

    public List<ChedaoDataBean> getChedao_data() {
        return chedao_data;
    }

    public void setChedao_data(List<ChedaoDataBean> chedao_data) {
        this.chedao_data = chedao_data;
    }

    public static class ChedaoDataBean {

        private int chedao_id;
        private String chedao_name;
        private String seat_serial;
        /**
         * Lane type is a String here, unlike the int chedao_type in ChedaoinfoBean.DataBean, so
         * matching the two needs a conversion.
         */
        private String chedao_type;
        private int is_open_remark;
        private String camera_id;
        /**
         * A long, so it can hold values beyond the int range; it reads 0 when unset.
         */
        private long seat_exp_time;

        public int getChedao_id() {
            return chedao_id;
        }

        public void setChedao_id(int chedao_id) {
            this.chedao_id = chedao_id;
        }

        public String getChedao_name() {
            return chedao_name;
        }

        public void setChedao_name(String chedao_name) {
            this.chedao_name = chedao_name;
        }

        public String getSeat_serial() {
            return seat_serial;
        }

        public void setSeat_serial(String seat_serial) {
            this.seat_serial = seat_serial;
        }

        public String getChedao_type() {
            return chedao_type;
        }

        public void setChedao_type(String chedao_type) {
            this.chedao_type = chedao_type;
        }

        public String getCamera_id() {
            return camera_id;
        }

        public void setCamera_id(String camera_id) {
            this.camera_id = camera_id;
        }

        public long getSeat_exp_time() {
            return seat_exp_time;
        }

        public void setSeat_exp_time(long seat_exp_time) {
            this.seat_exp_time = seat_exp_time;
        }

        public int getIs_open_remark() {
            return is_open_remark;
        }

        public void setIs_open_remark(int is_open_remark) {
            this.is_open_remark = is_open_remark;
        }
    }
}
