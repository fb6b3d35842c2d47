/*
 * Plain holder for a QR payload: a uuid, a parent uuid and a list of GroupInfo. There is no logic
 * beyond getters and setters.
 */
package com.renvatra.voice.entity;

import java.util.List;

/**
 * QR code content: the field names are the QR format (Gson).
 */
public class User {

    private String uuid;
    private String parentUuid;
    /**
     * Stays null when the parsed JSON has no such field, so readers should check it before
     * iterating.
     */
    private List<GroupInfo> groupInfos;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
