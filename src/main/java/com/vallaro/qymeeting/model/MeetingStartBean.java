/*
 * Response data for starting a meeting: a meetingId and topic plus the zak, zoomToken,
 * zoomMeetingId and password strings. It holds the same four values as MeetingOptionBean plus two
 * more, but it does not extend that class, so adding a shared field means changing both classes.
 */
package com.vallaro.qymeeting.model;

/**
 * 开始会议返回数据
 */
public class MeetingStartBean extends BaseBean{

    private String meetingId;
    private String topic;
    private String zak;
    private String zoomToken;
    private String zoomMeetingId;
    private String password;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getZak() {
        return zak;
    }

    public void setZak(String zak) {
        this.zak = zak;
    }

    public String getZoomToken() {
        return zoomToken;
    }

    public void setZoomToken(String zoomToken) {
        this.zoomToken = zoomToken;
    }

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
}
