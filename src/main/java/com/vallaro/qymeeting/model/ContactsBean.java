/*
 * Describes one node of the contacts tree. A node is either a department, which carries its child
 * nodes in departList, or a person with contact details. Besides those data fields, it carries
 * selection flags used by picking screens. As a BaseBean subclass it is Serializable.
 */
package com.vallaro.qymeeting.model;

import java.util.List;

/**
 * 通讯录树节点：部门（isdepart, departList）或人员
 */
public class ContactsBean extends BaseBean {
    private String id;
    private String name;
    /**
     * True marks a department node, whose children sit in departList.
     */
    private boolean isdepart;
    /**
     * The children are of the same type, so the tree can nest to any depth.
     */
    private List<ContactsBean> departList;
    private String email;
    private String phone;
    private String departName;
    /**
     * Stored as a String, not a boolean, so compare its text instead of testing it as a flag.
     */
    private String isOnline;
    private String photo;
    // 人员是否为主持人（主持人管理界面据此初始化勾选）
    private boolean hostStatus;
    private boolean select;
    /**
     * Starts true, so a freshly built node counts as enabled until something clears it; select and
     * change start false.
     */
    private boolean enable = true;
    private boolean change;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsdepart() {
        return isdepart;
    }

    public void setIsdepart(boolean isdepart) {
        this.isdepart = isdepart;
    }

    public List<ContactsBean> getDepartList() {
        return departList;
    }

    public void setDepartList(List<ContactsBean> departList) {
        this.departList = departList;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Named getHostStatus, not isHostStatus, matching the naming used in UserBean.
     */
    public boolean getHostStatus() {
        return hostStatus;
    }

    public void setHostStatus(boolean hostStatus) {
        this.hostStatus = hostStatus;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }
}
