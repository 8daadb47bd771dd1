/*
 * Response data holding a company person id and a status, both strings, kept in plain getter and
 * setter pairs next to BaseBean's fields.
 */
package com.vallaro.qymeeting.model;

public class HostBean extends  BaseBean {
    private String companyPersonId;
    private String status;

    public String getCompanyPersonId() {
        return companyPersonId;
    }

    public void setCompanyPersonId(String companyPersonId) {
        this.companyPersonId = companyPersonId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
