package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The messages of one uid, as kept in the cache (JSON text that BaseResponse.parse reads back).
 */
public class MessageList {
    @SerializedName("uid") @Expose private String uid;
    @SerializedName("items") @Expose private ArrayList<MessageItem> items;

    public static MessageList convert(MessageListResponse response) {
        MessageList list = new MessageList();
        list.items = response.getItems();
        return list;
    }

    String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (MessageItem item : items) {
            array.put(new JSONObject().put("id", item.getId()).put("msg_type", item.getMsgType())
                    .put("title", item.getTitle()).put("created_time", item.getCreatedTime()).put("redot", item.getRedot()));
        }
        return new JSONObject().put("uid", uid).put("items", array).toString();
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
