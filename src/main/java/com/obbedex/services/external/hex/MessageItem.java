package com.obbedex.services.external.hex;

public class MessageItem {
    @JsonKey("id") @ExposeField private int id;
    // 1 = system message, otherwise a message to the user.
    @JsonKey("msg_type") @ExposeField private int msgType;
    @JsonKey("title") @ExposeField private String title;
    // Epoch seconds.
    @JsonKey("created_time") @ExposeField private int createdTime;
    // 2 = unread (red dot), 1 = read.
    @JsonKey("redot") @ExposeField private int redot;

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

    public void setRedot(int redot) {
        this.redot = redot;
    }
}
