package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageListResponse extends BaseResponse {
    @SerializedName("items") @Expose private ArrayList<MessageItem> items;
    // 1 = the items replace the list instead of going ahead of it.
    @SerializedName("flush") @Expose private int flush;

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public int getFlush() {
        return flush;
    }
}
