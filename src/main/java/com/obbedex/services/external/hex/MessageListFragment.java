/*
 * Shows the current user's messages four per page, backed by a per-uid cache that LoginManager
 * keeps. loadMessages fetches from the server in two modes. flush 1 gets newer messages, either
 * all of them (lastMsgId 0) or those after the first cached id, and puts them ahead of the list.
 * flush 2 gets older ones after the last id and appends them. Each successful load saves the
 * merged list as the cache and refreshes the page buttons. isLoading blocks overlapping requests,
 * reachedEnd stops further older loads, and opening a message opens its web page and clears its
 * red dot in the cache.
 */
package com.obbedex.services.external.hex;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Handles back itself: onBackPressed calls back() and returns true, so the press is consumed.
 */
public class MessageListFragment extends BaseFragment implements FragmentBackHandler {
    /**
     * Flush-1 results go before the existing items and flush-2 results after them, so index 0
     * holds the item whose id starts the next incremental refresh.
     */
    private ArrayList<MessageItem> messages = new ArrayList<>();
    /**
     * In every path that sets it, this holds the same list object as messages, so setRedot changes
     * on adapter items are included when it is saved.
     */
    private MessageList messageCache;
    /**
     * One-based page index, with four messages per page; the adapter maps positions through it.
     */
    private int page = 1;
    /**
     * Set when an older-page load returns nothing; it stops the next button from requesting more.
     */
    private boolean reachedEnd = false;
    private boolean isLoading = false;
    private View refreshLayout;
    private View progressView;
    private View emptyView;
    private View listLayout;
    private MessageAdapter messageAdapter;
    private TextView pageNumberView;
    private View prevButton;
    private View nextButton;

    /**
     * Returns at once if a request is already running, so a second call made while loading is
     * dropped rather than queued.
     */
    private void loadMessages(final int lastMsgId, final int flush) {
        if (!this.isLoading) {
            this.isLoading = true;
            ApiClient.getInstance().fetchMessages(lastMsgId, flush, new RequestCallback<MessageListResponse>(this.getActivity()) {
                public void onSuccess(MessageListResponse response) {
                    MessageListFragment.this.isLoading = false;
                    MessageListFragment.this.progressView.setVisibility(View.GONE);
                    // Only the initial full load (lastMsgId 0, flush 1) with no items shows the
                    // empty view; incremental and older loads go on even when empty.
                    if (lastMsgId != 0 || flush != 1 || response.getItems() != null && response.getItems().size() > 0) {
                        MessageList msgListResult = MessageList.convert(response);
                        msgListResult.setUid(LoginManager.getInstance().getUid());
                        ArrayList<MessageItem> items = msgListResult.getItems();
                        if (items == null) {
                            items = new ArrayList<>();
                            msgListResult.setItems(items);
                        }

                        switch(flush) {
                            case 1:
                                // A server flush value other than 1 means merge: the new items go
                                // ahead of the old. For example, existing [5,4,3] and new [7,6]
                                // become [7,6,5,4,3]. A server flush of 1 replaces the list with
                                // the new items.
                                if (response.getFlush() != 1) {
                                    items.addAll(MessageListFragment.this.messages);
                                }

                                MessageListFragment.this.messages = items;
                                break;
                            case 2:
                                if (items.size() <= 0) {
                                    MessageListFragment.this.reachedEnd = true;
                                } else {
                                    MessageListFragment.this.messages.addAll(items);
                                }

                                // The cache always receives the whole accumulated list, not just
                                // the page that was fetched.
                                msgListResult.setItems(MessageListFragment.this.messages);
                        }

                        MessageListFragment.this.messageCache = msgListResult;
                        LoginManager.getInstance().saveMessageList(MessageListFragment.this.messageCache);
                        MessageListFragment.this.refreshPagination();
                    } else {
                        MessageListFragment.this.emptyView.setVisibility(View.VISIBLE);
                    }
                }

                public void onError(int code, String msg) {
                    MessageListFragment.this.isLoading = false;
                    MessageListFragment.this.progressView.setVisibility(View.GONE);
                    // A failed initial full load offers the retry layout. Any other failure just
                    // refreshes the buttons, which now sees isLoading false and can enable next
                    // again.
                    if (lastMsgId == 0 && flush == 1) {
                        MessageListFragment.this.refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        MessageListFragment.this.refreshPagination();
                    }

                }
            });
        }
    }

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    /**
     * Next is enabled when items exist past the current page, or when more may still be loaded.
     * For example, page 2 with 10 items gives 8 < 10, so it is enabled; page 3 with 10 items is
     * enabled only if the end is not reached and no load is running.
     */
    private void refreshPagination() {
        this.listLayout.setVisibility(View.VISIBLE);
        this.pageNumberView.setText(String.valueOf(this.page));
        this.prevButton.setEnabled(this.page != 1);
        this.nextButton.setEnabled(this.page * 4 < this.messages.size() || !this.reachedEnd && !this.isLoading);
        this.messageAdapter.notifyDataSetChanged();
    }

    public boolean onBackPressed() {
        this.back();
        return true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int width = this.getResources().getDimensionPixelOffset(ResourceUtils.getIdentifier("dimen", "mumu_sdk_uc_dialog_width"));
        int height = this.getResources().getDimensionPixelOffset(ResourceUtils.getIdentifier("dimen", "mumu_sdk_uc_dialog_height"));
        this.resizeFragmentContainer(width, height);
        View view = inflater.inflate(ResourceUtils.getIdentifier("layout", "mumu_sdk_uc_message"), container, false);
        TitleBarView titleBarView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_feedback_title_bar_view"));
        titleBarView.setOnCloseClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageListFragment.this.close();
            }
        });
        titleBarView.setOnBackClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageListFragment.this.back();
            }
        }, this.getString(ResourceUtils.getIdentifier("string", "mumu_sdk_user_center_message_title")));
        this.progressView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_progress"));
        this.refreshLayout = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_refresh_layout"));
        // Retry hides the retry layout, shows progress and repeats the full initial load.
        this.refreshLayout.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_refresh")).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageListFragment.this.progressView.setVisibility(View.VISIBLE);
                MessageListFragment.this.refreshLayout.setVisibility(View.GONE);
                MessageListFragment.this.loadMessages(0, 1);
            }
        });
        this.emptyView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_empty_layout"));
        this.listLayout = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_layout"));
        ListView listView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_list"));
        listView.setAdapter(this.messageAdapter = new MessageAdapter());
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The list position is relative to the page; getItem adds the page offset before
                // looking up the message.
                String url = ApiClient.getInstance().getMessageUrl(MessageListFragment.this.messageAdapter.getItem(position).getId());
                MessageListFragment.this.entry(WebPageFragment.newInstance(url), true);
                //2 shows the red dot; clear it once the message is opened
                if(MessageListFragment.this.messageAdapter.getItem(position).getRedot() == 2) {
                    // The change is made on the shared item and then the whole cache is saved, so
                    // the dot stays cleared on the next open.
                    MessageListFragment.this.messageAdapter.getItem(position).setRedot(1);

                    LoginManager.getInstance().saveMessageList(MessageListFragment.this.messageCache);
                }
            }
        });
        this.pageNumberView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_message_indicator_number"));
        this.pageNumberView.setText(String.valueOf(this.page));
        this.prevButton = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_message_indicator_pre"));
        this.prevButton.setEnabled(false);
        this.prevButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Safe from going below 1 because refreshPagination disables prev on page 1.
                MessageListFragment.this.page--;
                MessageListFragment.this.refreshPagination();
            }
        });
        this.nextButton = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_message_indicator_next"));
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MessageListFragment.this.page++;
                // When the new page would reach or pass the end of the loaded items, and older
                // ones may still exist, it requests those after the last item. The request is
                // asynchronous, so the clamp below works on the current size.
                if (MessageListFragment.this.page * 4 >= MessageListFragment.this.messages.size() & !MessageListFragment.this.reachedEnd) {
                    MessageListFragment.this.loadMessages(MessageListFragment.this.messages.get(MessageListFragment.this.messages.size() - 1).getId(), 2);
                }

                // Page count is size divided by 4, rounded up. For example, 10 items give 2 + 1 =
                // 3 pages, and page is kept between 1 and that count. With 8 items, going from
                // page 2 to 3 clamps back to 2 until the older items arrive.
                int pageCnt = MessageListFragment.this.messages.size() / 4 + (MessageListFragment.this.messages.size() % 4 > 0 ? 1 : 0);
                MessageListFragment.this.page = Math.max(1, Math.min(MessageListFragment.this.page, pageCnt));
                MessageListFragment.this.refreshPagination();
            }
        });
        // A non-empty cache for the current uid is shown at once and then topped up by an
        // incremental load from its first item's id; otherwise a full load runs.
        MessageList cachedList = LoginManager.getInstance().getMessageList(LoginManager.getInstance().getUid());
        if(cachedList == null || cachedList.getItems() == null || cachedList.getItems().size() <= 0) {
            this.loadMessages(0, 1);
        } else {
            this.messages = cachedList.getItems();
            this.messageCache = cachedList;
            this.refreshPagination();
            this.loadMessages(this.messages.get(0).getId(), 1);
        }
        SdkTracker.trackPage("消息");
        return view;
    }

    private class MessageAdapter extends BaseAdapter {
        /**
         * Times are shown as month-day hour:minute in the device's default locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        private ShapeDrawable redDotDrawable = new ShapeDrawable();

        MessageAdapter() {
            this.redDotDrawable.setShape(new OvalShape());
            this.redDotDrawable.getPaint().setColor(MessageListFragment.this.getResources().getColor(ResourceUtils.getIdentifier("color", "mumu_sdk_global_scarlet")));
            int redDotSize = MessageListFragment.this.getResources().getDimensionPixelSize(ResourceUtils.getIdentifier("dimen", "mumu_sdk_uc_message_redot"));
            // The bounds give a square as wide as the dimension and centred on y 0; for example, a
            // size of 8 spans -4 to 4 vertically.
            this.redDotDrawable.setBounds(0, -redDotSize / 2, redDotSize, redDotSize / 2);
        }

        /**
         * Maps a page position to a list index: page 2, position 1 gives (2 - 1) × 4 + 1 = 5.
         */
        public MessageItem getItem(int position) {
            return MessageListFragment.this.messages.get((MessageListFragment.this.page - 1) * 4 + position);
        }

        /**
         * Four rows unless this is the last, partial page. For example, page 3 with 10 items has
         * offset 12 > 10, so 10 - 8 = 2 rows.
         */
        public int getCount() {
            int offset = MessageListFragment.this.page * 4;
            return offset <= MessageListFragment.this.messages.size() ? 4 : MessageListFragment.this.messages.size() - (offset - 4);
        }

        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses convertView when one is given. A red dot value of 2 adds the dot to the title,
         * and anything else removes it. The created time is in seconds: it is cast to long before
         * multiplying by 1000, so large values do not overflow int.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageListFragment.this.getActivity()).inflate(ResourceUtils.getIdentifier("layout", "mumu_sdk_uc_message_item"), parent, false);
            }

            // Message type 1 gets the system label, and any other type gets the user label.
            MessageItem message = this.getItem(position);
            ((TextView)convertView.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_type"))).setText(ResourceUtils.getIdentifier("string", message.getMsgType() == 1 ? "mumu_sdk_user_center_message_sys" : "mumu_sdk_user_center_message_user"));
            TextView titleView = convertView.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_title"));
            titleView.setText(message.getTitle());
            titleView.setCompoundDrawablePadding(MessageListFragment.this.getResources().getDimensionPixelOffset(ResourceUtils.getIdentifier("dimen", "mumu_sdk_uc_message_redot_margin")));
            if(message.getRedot() == 2) {
                titleView.setCompoundDrawables(null, null, this.redDotDrawable, null);
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }

            ((TextView)convertView.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_uc_message_dat"))).setText(this.dateFormat.format(new Date((long)message.getCreatedTime() * 1000L)));
            return convertView;
        }
    }
}
