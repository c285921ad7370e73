package com.sina.vr.sinavr.bean.news;

/**
 * The status block of a news reply: code 200 means success, msg explains a failure.
 */
public class StatusBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
