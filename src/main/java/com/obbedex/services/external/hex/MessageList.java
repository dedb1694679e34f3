/*
 * Cached message list of one uid. convert copies a MessageListResponse's items into a new list,
 * toJson writes the list back to JSON text through the shared BaseResponse.GSON, and the setters
 * fill in the uid and items.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The messages of one uid, as kept in the cache (JSON text that BaseResponse.parse reads back).
 */
public class MessageList {
    @SerializedName("uid") @Expose private String uid;
    @SerializedName("items") @Expose private ArrayList<MessageItem> items;

    /**
     * Only the items are taken over, so uid stays null until setUid is called; the ArrayList
     * object itself is shared with the response.
     */
    public static MessageList convert(MessageListResponse response) {
        MessageList list = new MessageList();
        list.items = response.getItems();
        return list;
    }

    /**
     * Package-private, so only classes of this package produce the cache text.
     */
    String toJson() {
        return BaseResponse.GSON.toJson(this);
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
