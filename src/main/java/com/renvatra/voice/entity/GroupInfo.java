package com.renvatra.voice.entity;

import java.io.Serializable;

/**
 * A lamp group as it travels in the QR code: its name and the id the lamps are paired to.
 */
public class GroupInfo implements Serializable {

    private String name;
    private int groupId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
