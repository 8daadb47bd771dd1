/*
 * Update data: clientUrl, updateDescription and versionNumber as strings, plus the forceUpdate and
 * need_update flags. The two flags are primitive booleans, so they read false until they are set.
 * need_update keeps its underscore, which gives the accessors isNeed_update and setNeed_update.
 */
package com.vallaro.qymeeting.model;

public class UpdateBean extends BaseBean {
    private String clientUrl;
    private String updateDescription;
    private String versionNumber;
    private boolean forceUpdate;
    private boolean need_update;

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isNeed_update() {
        return need_update;
    }

    public void setNeed_update(boolean need_update) {
        this.need_update = need_update;
    }
}
