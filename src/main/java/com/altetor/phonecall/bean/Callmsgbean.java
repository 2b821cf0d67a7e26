/*
 * Holds one call message as plain mutable fields: a command string, an integer message type,
 * string ids for the RTC session, the user, the called user and the device, an integer room id and
 * a user type string. Each field is read and written through a getter and setter that do no
 * checking or conversion.
 */
package com.altetor.phonecall.bean;

public class Callmsgbean {

    private String cmd;

    /**
     * Int fields such as msg_type and room_id start at 0 and string fields start at null, so an
     * unset value looks the same as an explicit 0 or null.
     */
    private int msg_type;
    private String rtc_id;
    private String user_id;
    private String call_user_id;
    private String device_id;
    private int room_id;
    private String user_type;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getRtc_id() {
        return rtc_id;
    }

    public void setRtc_id(String rtc_id) {
        this.rtc_id = rtc_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCall_user_id() {
        return call_user_id;
    }

    public void setCall_user_id(String call_user_id) {
        this.call_user_id = call_user_id;
    }
}
