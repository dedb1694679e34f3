/*
 * Single host activity for SDK pages. onCreate builds a full-size container whose id is looked up
 * by resource name, takes the page that PageRouter holds under the intent's page key, and adds it
 * with the intent's tag; BaseFragment swaps later pages inside that container. The activity
 * registers itself with ActivityCollector on create and removes itself on destroy. Back presses go
 * first to the top page when it implements FragmentBackHandler.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.external.hex.ActivityCollector;
import com.obbedex.services.external.hex.GiftCardSummary;
import com.obbedex.services.external.hex.PageRouter;
import com.obbedex.services.external.hex.PayType;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.SdkPage;

/**
 * 承载所有SDK页面的Activity
 */
public class PayDummyActivity extends Activity implements SdkPage {
    public static final String EXTRA_PAGE_KEY = "page_key";
    public static final String EXTRA_PAGE_TAG = "page_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        // The id is resolved by name at runtime; onBackPressed repeats the same lookup, so both
        // refer to this container.
        container.setId(ResourceHelper.getId("id", "mumu_sdk_fragment_container"));
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        // After a re-creation the fragment manager restores the pages itself.
        if (savedInstanceState == null) {
            // A missing page key reads as 0. With no page for the key there is nothing to show, so
            // the activity closes at once.
            Fragment page = PageRouter.getInstance().takePage(getIntent().getIntExtra(EXTRA_PAGE_KEY, 0));
            if (page == null) {
                finish();
                return;
            }
            getFragmentManager().beginTransaction()
                    .add(container.getId(), page, getIntent().getStringExtra(EXTRA_PAGE_TAG))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // findFragmentById gives the fragment added last to the container, which is the visible
        // page.
        Fragment top = getFragmentManager().findFragmentById(ResourceHelper.getId("id", "mumu_sdk_fragment_container"));
        if (top instanceof FragmentBackHandler && ((FragmentBackHandler) top).onBackPressed()) {
            return;
        }
        // Default handling pops the fragment back stack if it has entries, and otherwise finishes
        // the activity.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void close(Activity activity) {
        // Finishes the activity it is given, which need not be this one.
        activity.finish();
    }

    // One pay result as PayReportHelper builds it for the pay report.
    public static class PayResultParams {
        public PayType payType;
        public String orderNo;
        public String merchantId;
        public String appId;
        public String amount;
        public String orderId;
        public String currency;
        public int orderPrice;
        public String channelCode;
        public String subject;
        public String resultCodeKey;
        public String resultMsgKey;
        public String resultChannelKey;
        public String couponId;
        public int couponRebate;
        public int payCode;
        public int payMode;
        public GiftCardSummary giftCardSummary;
    }
}
