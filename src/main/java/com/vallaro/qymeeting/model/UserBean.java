/*
 * Holds the signed-in user's profile and credentials: ids, the login and auto-login tokens, admin
 * and host flags, personal and company details, and a zoomUserId. HostCallingActivity reads it
 * back from SPUtils under "userInfo" and hands it to MeetingStartHelper. MeetingStateBean uses the
 * same type for the host and the attendees. Like every model here, it is Serializable through
 * BaseBean.
 */
package com.vallaro.qymeeting.model;

/**
 * 登录用户信息
 */
public class UserBean extends BaseBean {
    private String id;
    private String loginToken;
    private String autoLoginToken;
    /**
     * The boolean getters here are named getAdminStatus and getHostStatus, not isX. Keep that
     * pattern when adding flags so callers stay consistent.
     */
    private boolean adminStatus;
    private boolean hostStatus;
    private String personName;
    private String companyName;
    private String departmentName;
    private String photo;
    private String phone;
    private String email;
    private String zoomUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public boolean getAdminStatus() {
        return adminStatus;
    }

    public void setAdminStatus(boolean adminStatus) {
        this.adminStatus = adminStatus;
    }

    public boolean getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(boolean hostStatus) {
        this.hostStatus = hostStatus;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZoomUserId() {
        return zoomUserId;
    }

    public void setZoomUserId(String zoomUserId) {
        this.zoomUserId = zoomUserId;
    }
}
