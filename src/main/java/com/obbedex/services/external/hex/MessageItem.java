/*
 * Gson-mapped message entry. Each field is read from the JSON key in its annotation. Only redot
 * has a setter, so a message can be marked read locally while its other fields stay as they were
 * parsed.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageItem {
    @SerializedName("id") @Expose private int id;
    // 1 = system message, otherwise a message to the user.
    @SerializedName("msg_type") @Expose private int msgType;
    @SerializedName("title") @Expose private String title;
    // Epoch seconds.
    @SerializedName("created_time") @Expose private int createdTime;
    // 2 = unread (red dot), 1 = read.
    @SerializedName("redot") @Expose private int redot;

    public int getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getRedot() {
        return redot;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setRedot(int redot) {
        this.redot = redot;
    }
}
