package com.obbedex.services.external.hex;

import java.util.ArrayList;

public class MessageListResponse extends BaseResponse {
    @JsonKey("items") @ExposeField private ArrayList<MessageItem> items;
    // 1 = the items replace the list instead of going ahead of it.
    @JsonKey("flush") @ExposeField private int flush;

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public int getFlush() {
        return flush;
    }
}
