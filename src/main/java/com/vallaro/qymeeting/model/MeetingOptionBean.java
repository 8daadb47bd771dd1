/*
 * Response data for a meeting, carrying zoomMeetingId, password, zoomToken and zak as strings next
 * to BaseBean's code and message. Each field is a plain getter and setter pair with no checks or
 * defaults.
 */
package com.vallaro.qymeeting.model;

public class MeetingOptionBean extends BaseBean {
    private String zoomMeetingId;
    private String password;
    private String zoomToken;
    private String zak;

    public String getZoomMeetingId() {
        return zoomMeetingId;
    }

    public void setZoomMeetingId(String zoomMeetingId) {
        this.zoomMeetingId = zoomMeetingId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getZoomToken() {
        return zoomToken;
    }

    public void setZoomToken(String zoomToken) {
        this.zoomToken = zoomToken;
    }

    public String getZak() {
        return zak;
    }

    public void setZak(String zak) {
        this.zak = zak;
    }
}
