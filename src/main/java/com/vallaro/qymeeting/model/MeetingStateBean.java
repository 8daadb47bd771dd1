/*
 * Carries one meeting's data: id, topic, password, start and end times, status, host, attendees
 * and a download address. The adapters format startTime and endTime by calling getTime. The whole
 * bean is put into Intents as a Serializable extra, which it inherits from BaseBean.
 */
package com.vallaro.qymeeting.model;

import java.util.Date;
import java.util.List;

/**
 * 会议信息
 */
public class MeetingStateBean extends BaseBean {
    private String meetingId;
    private String topic;
    private String password;
    /**
     * Both meeting adapters call getTime() on startTime and endTime without null checks, so any
     * meeting that is displayed needs both times set.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Holds one of the string codes defined in Constant, so compare it with equals, not ==.
     */
    private String status;
    /**
     * Text counterparts of the two Date fields, stored separately; nothing here keeps the two
     * forms in step.
     */
    private String sTime;
    private String eTime;
    /**
     * The host is a full UserBean, and attendees is a list of the same type.
     */
    private UserBean hostPerson;
    private List<UserBean> attendees;
    private String downloadUrl;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public UserBean getHostPerson() {
        return hostPerson;
    }

    public void setHostPerson(UserBean hostPerson) {
        this.hostPerson = hostPerson;
    }

    public List<UserBean> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<UserBean> attendees) {
        this.attendees = attendees;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
