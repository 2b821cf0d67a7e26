/*
 * Models a response envelope with an integer code, a message and a nested DataBean payload
 * describing one lane's video. The payload carries the lane id and name, the parking name, a video
 * URL, a monitor URL, and its own video status code and message. All members are plain getters and
 * setters, so a caller reads the outer code and then the nested data, which stays null until set.
 */
package com.altetor.phonecall.bean;

public class ChedaoUrlBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so a caller must check it before reading any video
     * field.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The inner msg, video_code and video_msg are separate from the outer msg and code, so one
     * response can carry one status for the envelope and another for the video.
     */
    public static class DataBean {
        private String msg;
        private String video_url;
        private int chedao_id;
        private String monitor_url;
        private String chedao_name;
        private String parking_name;
        private int video_code;
        private String video_msg;

        public int getVideo_code() {
            return video_code;
        }

        public void setVideo_code(int video_code) {
            this.video_code = video_code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getChedao_id() {
            return chedao_id;
        }

        public void setChedao_id(int chedao_id) {
            this.chedao_id = chedao_id;
        }

        public String getMonitor_url() {
            return monitor_url;
        }

        public void setMonitor_url(String monitor_url) {
            this.monitor_url = monitor_url;
        }

        public String getChedao_name() {
            return chedao_name;
        }

        public void setChedao_name(String chedao_name) {
            this.chedao_name = chedao_name;
        }

        public String getParking_name() {
            return parking_name;
        }

        public void setParking_name(String parking_name) {
            this.parking_name = parking_name;
        }

        public String getVideo_msg() {
            return video_msg;
        }

        public void setVideo_msg(String video_msg) {
            this.video_msg = video_msg;
        }
    }
}
