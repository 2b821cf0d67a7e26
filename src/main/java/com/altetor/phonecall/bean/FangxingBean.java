package com.altetor.phonecall.bean;

/**
 * Reply of the entrance and exit release calls.
 */
public class FangxingBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
