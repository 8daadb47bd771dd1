/*
 * Holds the response envelope: code c, message m, and payload d kept as raw text for callers to
 * parse, for example with JsonUtil.getList. Every model extends this class, which makes every
 * model Serializable.
 */
package com.vallaro.qymeeting.model;

import java.io.Serializable;

/**
 * 服务器返回 {c, m, d}；d 以 JSON 文本保存
 */
public class BaseBean implements Serializable {
    private int c;
    private String m;
    private String d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
