package com.obbedex.services.external.hex;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The messages of one uid, as kept in the cache.
 */
public class MessageList implements Serializable {
    private String uid;
    private ArrayList<MessageItem> items;

    public static MessageList convert(MessageListResponse response) {
        MessageList list = new MessageList();
        list.items = response.getItems();
        return list;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MessageItem> items) {
        this.items = items;
    }
}
