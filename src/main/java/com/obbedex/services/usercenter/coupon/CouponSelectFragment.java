/*
 * A coupon picker screen. It gets an order price and an optional earlier coupon, loads the coupon
 * list for that price, splits it into usable and unusable tabs, and lets the user pick one usable
 * coupon, pick none, or leave. onCreateView builds the views and listeners. onActivityCreated,
 * which relies on headerView from onCreateView, reads the arguments, creates the adapter and calls
 * loadCoupons, whose callback fills both lists and redraws the current tab. Clicks update
 * selectedCoupon and selectionPending, and confirming turns them into selectCoupon through
 * applyCoupon. finishWithResult then passes selectCoupon to the target fragment with request code
 * 2 and pops the back stack.
 */
package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.external.hex.CouponOrderResponse;
import com.obbedex.services.external.hex.LogUtil;
import com.obbedex.services.external.hex.CouponListResponse;
import com.obbedex.services.external.hex.CouponModel;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.MuMuApi;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MuMuListView;
import com.obbedex.services.view.MuMuVerticalScrollBar;
import com.obbedex.services.view.NewTitleBarView;

import java.util.ArrayList;

public class CouponSelectFragment extends BaseFragment implements FragmentBackHandler {

    private MuMuListView listView;
    private MuMuVerticalScrollBar scrollBar;
    private TextView placeHolderView;
    private Button setButton;
    private LoadingView loadingView;
    private CouponAdapter adapter;
    private CouponHeaderView headerView;
    private CouponModel.Coupon selectedCoupon; // 记录当前可用tab选择的优惠券，点击取消时，置空
    private final CouponOrderResponse.OrderInfo selectCoupon = new CouponOrderResponse.OrderInfo(); // 传入的初始已选优惠券
    /**
     * Price in the same units as coupon values; it is read from the arguments in onActivityCreated
     * before applyCoupon can use it.
     */
    private int orderPrice = 0;
    /**
     * Stays true until a usable-tab list item is tapped or loading finds the order's current
     * coupon among the usable ones; while true, confirming with an earlier coupon counts as a
     * cancel.
     */
    private boolean selectionPending = true;
    private RadioGroup tabGroup;
    /**
     * 1 means the usable tab and 2 the unusable tab, both set by the tab listener; before any tab
     * is checked it is 0, and updatePlaceholder then treats the screen as empty.
     */
    private int tabType;
    /**
     * Both lists are refilled on each successful load from one response, split by
     * adapter.isUnusable; the adapter shows whichever one matches tabType.
     */
    private ArrayList<CouponModel.Coupon> usableCoupons = new ArrayList<>();
    private ArrayList<CouponModel.Coupon> unusableCoupons = new ArrayList<>();

    /**
     * The keys written here are the ones onActivityCreated reads back; oldCoupon may be null, and
     * then the screen starts with no coupon applied.
     */
    public static CouponSelectFragment newInstance(int orderPrice, CouponOrderResponse.OrderInfo oldCoupon) {
        CouponSelectFragment couponSelectFragment = new CouponSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_coupon", oldCoupon);
        bundle.putInt("select_price_int", orderPrice);
        couponSelectFragment.setArguments(bundle);
        return couponSelectFragment;
    }

    /**
     * Writes the result into selectCoupon. With orderPrice 500 and a coupon worth 200, shouldPay
     * is 300 and deductPrice 200. With a coupon worth 600, shouldPay would be -100, so it is
     * raised to 1 and deductPrice becomes 499, while couponPar keeps 600. A null coupon gives an
     * empty id and name, par 0, deduction 0 and shouldPay equal to orderPrice.
     */
    private void applyCoupon(CouponModel.Coupon coupon) {
        //未使用优惠券
        String id = "";
        String couponName = "";
        int couponPar = 0;
        int shouldPay = orderPrice;
        int deductPrice = 0; // 抵扣
        if (null != coupon) {
            id = coupon.getId();
            couponName = coupon.getTitle();
            couponPar = coupon.getValue();
            shouldPay = orderPrice - coupon.getValue();
            deductPrice = coupon.getValue();
            if (shouldPay <= 0) {
                //当前价格小于抵扣，默认抵扣后实际为1分
                shouldPay = 1;
                deductPrice = orderPrice - shouldPay;
            }
        }

        selectCoupon.setCouponId(id);
        selectCoupon.setCouponName(couponName);
        selectCoupon.setCouponPar(couponPar);
        selectCoupon.setDeductPrice(deductPrice);
        selectCoupon.setShouldPay(shouldPay);
    }

    /**
     * A result goes out only when applied is true and a target fragment exists. The fragment
     * leaves the back stack in every case, so cancelling just closes it without telling the
     * caller.
     */
    private void finishWithResult(boolean applied) {
        if (applied) {
            if (getTargetFragment() != null) {
                Intent data = new Intent();
                data.putExtra("select_coupon", selectCoupon);
                getTargetFragment().onActivityResult(
                        2, Activity.RESULT_OK, data);
            }
        }
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * Consumes the back press and closes without a result.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResult(false);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceHelper.getIdentifier("layout", "mumu_sdk_coupon_select"), container, false);
        NewTitleBarView titleBar = root.findViewById(
                ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_title_bar_view"));
        titleBar.setLeftButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        titleBar.setRightButton(false, null);

        listView = root.findViewById(
                ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_select_list"));
        scrollBar = root.findViewById(
                ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_scrollbar"));
        placeHolderView = root.findViewById(
                ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_select_place_holder"));
        setButton = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_set_btn"));
        // If there is an earlier usable coupon id, three cases apply. An untouched selection
        // cancels. A usable tapped coupon is applied. A cleared tap selection (selectedCoupon
        // null) applies "no coupon". With no earlier coupon, only a usable tapped coupon produces
        // a result. Every other case closes without one.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean applied = false;
                String selectedId = selectCoupon.getCouponId();
                if (null != selectedId && !selectedId.isEmpty() && !adapter.isUnusable(selectedId)) {
                    if (selectionPending) { // 选择中, 按取消处理
                        applied = false;
                    } else if (null != selectedCoupon && !TextUtils.isEmpty(selectedCoupon.getId())
                            && !adapter.isUnusable(selectedCoupon.getId())) {
                        applied = true;
                        applyCoupon(selectedCoupon);
                    } else if (!selectionPending && null == selectedCoupon) { // 选择不使用
                        applied = true;
                        applyCoupon(null);
                    }
                } else {
                    if (null != selectedCoupon && !TextUtils.isEmpty(selectedCoupon.getId())
                            && !adapter.isUnusable(selectedCoupon.getId())) {
                        applied = true;
                        applyCoupon(selectedCoupon);
                    }
                }
                finishWithResult(applied);
            }
        });


        loadingView = root.findViewById(
                ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_select_loading"));

        // Because headerView is a field, it can outlive a destroyed view. The old header is
        // removed first so a rebuilt view does not show two headers.
        listView.setAdapter(null);
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        // The header is the "use no coupon" choice. It clears selectCoupon, so the adapter
        // selection becomes the empty id and setSelect receives false, and it returns that result
        // at once without the confirm button.
        headerView = new CouponHeaderView(getActivity()).setOnHeaderClickListener(new CouponHeaderView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick() {
                applyCoupon(null);
                if (adapter != null) {
                    adapter.setSelectedId(selectCoupon.getCouponId());
                }

                headerView.setSelect(!TextUtils.isEmpty(selectCoupon.getCouponId()));
                finishWithResult(true);
            }
        });
        // The header is added as not selectable, but its own listener still handles the tap; the
        // list item listener offsets positions by this header.
        listView.addHeaderView(headerView, null, false);

        tabGroup = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_selected_tab"));
        // Restyles the tabs, records tabType, and swaps the adapter's list only when the chosen
        // list has items. For an empty tab the adapter keeps the old list, but updatePlaceholder
        // hides the list view.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    //把RadioGroup里面的字设置为正常字体
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    rb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                //把选中的RadioButton的字体设置为粗体
                RadioButton radioButton = group.findViewById(checkedId);
                radioButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (checkedId == ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_can_used")) {//可用
                    LogUtil.debug("TAG", "onCheckedChanged: 1");
                    tabType = 1;
                    if (usableCoupons != null && usableCoupons.size() > 0) {
                        adapter.setCoupons(usableCoupons);
                        scrollBar.refresh();
                    }
                } else if (checkedId == ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_can_dis_used")) {//不可用
                    LogUtil.debug("TAG", "onCheckedChanged: 2");
                    tabType = 2;
                    if (unusableCoupons != null && unusableCoupons.size() > 0) {
                        adapter.setCoupons(unusableCoupons);
                        scrollBar.refresh();
                    }
                }

                updatePlaceholder();
            }
        });

        // Checking the first tab here fires the listener and sets tabType to 1 before any data
        // arrives; the lists are still empty, so only the placeholder is updated.
        View radioButton = tabGroup.getChildAt(0);
        if (radioButton instanceof RadioButton) {
            ((RadioButton) radioButton).setChecked(true);
        }

        setupScrollBar();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        orderPrice = getArguments().getInt("select_price_int");
        Object old = getArguments().getSerializable("select_coupon");
        // An earlier coupon is copied into the final selectCoupon instead of replacing it. Without
        // one, applyCoupon(null) sets shouldPay to the full orderPrice.
        if (old instanceof CouponOrderResponse.OrderInfo) {
            selectCoupon.update((CouponOrderResponse.OrderInfo) old);
        } else {
            applyCoupon(null);
        }
        adapter = new CouponAdapter(getActivity(), true);
        // The adapter highlights the earlier coupon id. loadCoupons later compares incoming ids
        // against this value to restore selectedCoupon.
        adapter.setSelectedId(selectCoupon.getCouponId());

        headerView.setSelect(!TextUtils.isEmpty(selectCoupon.getCouponId()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so with one header, tapping the first
                // coupon gives position 1 and index 0.
                onCouponClicked(position - listView.getHeaderViewsCount());
            }
        });

        loadCoupons();
    }

    /**
     * The tabs become INVISIBLE rather than GONE, so they keep their space in the layout while
     * they cannot be tapped.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.INVISIBLE); //加载中，不能点击其他按钮

        } else {
            loadingView.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any tap clears selectionPending, even one in the unusable tab or on a missing item. In the
     * usable tab, tapping the coupon that is already selected deselects it and leaves
     * selectedCoupon null, which confirm treats as "use no coupon". Tapping another coupon selects
     * it instead.
     */
    private void onCouponClicked(int position) {
        selectionPending = false;
        CouponModel.Coupon coupon = getCouponAt(position);
        if (coupon != null) {
            if (tabType == 1) {
                if (!TextUtils.isEmpty(adapter.getSelectedId()) && !TextUtils.isEmpty(coupon.getId()) && coupon.getId().equals(adapter.getSelectedId())) {
                    adapter.setSelectedId("");  // 取消选择
                    coupon = null;
                } else {
                    adapter.setSelectedId(coupon.getId());
                }
                selectedCoupon = coupon;
            }
        }
    }

    /**
     * Both scrollbar states use the same drawable; the scroll rate of 0.7 is passed to the custom
     * scrollbar as it stands.
     */
    private void setupScrollBar() {
        Resources res = getResources();
        int width = res.getDimensionPixelSize(
                ResourceHelper.getIdentifier("dimen", "mumu_sdk_new_px_8"));
        int height = res.getDimensionPixelSize(
                ResourceHelper.getIdentifier("dimen", "mumu_sdk_new_px_60"));
        scrollBar.configure(width, height,
                ResourceHelper.getIdentifier("drawable", "mumu_sdk_normal_scrollbar"),
                ResourceHelper.getIdentifier("drawable", "mumu_sdk_normal_scrollbar"));
        scrollBar.setScrollRate(0.7f);
        scrollBar.bindTo(listView);
    }

    /**
     * The confirm button is shown only on the usable tab when it has coupons. The placeholder and
     * the list view are always toggled opposite to each other.
     */
    private void updatePlaceholder() {
        boolean hasData = true;
        if (tabType == 1) {
            if (null == usableCoupons || usableCoupons.size() == 0) {
                setButton.setVisibility(View.GONE);
                hasData = false;
            } else {
                setButton.setVisibility(View.VISIBLE);
            }
        } else if (tabType == 2) {
            setButton.setVisibility(View.GONE);
            if (null == unusableCoupons || unusableCoupons.size() == 0) {
                hasData = false;
            }
        } else {
            hasData = false;
        }
        placeHolderView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);

    }

    private void clearCoupons() {
        usableCoupons.clear();
        unusableCoupons.clear();
    }

    /**
     * Sends the order price and current coupon id. Each callback returns early when the fragment
     * is no longer added, because its views and activity may then be gone.
     */
    private void loadCoupons() {
        setLoading(true);
        MuMuApi.getInstance().getCouponList(orderPrice, selectCoupon.getCouponId(), new RequestCallback<CouponListResponse>(getActivity()) {
            @Override
            public void onSuccess(CouponListResponse response) {
                if (!isAdded()) {
                    return;
                }
                setLoading(false);

                clearCoupons();
                ArrayList<CouponModel.Coupon> incomingList = response.getCoupons();
                // The reasons go to the adapter before the loop, which sorts each coupon with
                // adapter.isUnusable.
                adapter.setUnusableReasons(response.getReasons());

                if (incomingList != null && !incomingList.isEmpty()) {
                    for (int i=0; i<incomingList.size(); i++) {
                        CouponModel.Coupon coupon = incomingList.get(i);
                        String couponId = coupon.getId();

                        if (adapter.isUnusable(couponId)) {
                            unusableCoupons.add(coupon);
                        } else {
                            usableCoupons.add(coupon);
                            // Finding the order's current coupon among the usable ones counts as a
                            // made choice, so confirming reapplies it and recomputes the deduction
                            // for this price.
                            if (couponId != null && couponId.equals(adapter.getSelectedId())) {
                                selectedCoupon = coupon;  // 选中项为当前订单对应的优惠券
                                selectionPending = false;
                            }
                        }
                    }
                    // Detaching and reattaching the adapter makes the list rebuild its rows from
                    // the new data.
                    listView.setAdapter(null);
                    listView.setAdapter(adapter);
                }

                showCurrentList();
                updatePlaceholder();
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }

                // On failure the header is removed, so the "no coupon" row is no longer offered.
                // The cleared lists make updatePlaceholder show the placeholder and hide the
                // confirm button.
                if (listView.getHeaderViewsCount() > 0 && headerView != null) {
                    listView.removeHeaderView(headerView);
                }

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                setLoading(false);
                clearCoupons();
                updatePlaceholder();
            }
        });
    }

    /**
     * Same list choice as the tab listener, used after loading. An empty list is not pushed to the
     * adapter.
     */
    private void showCurrentList() {
        if (tabType == 1) {//可用
            if (usableCoupons != null && usableCoupons.size() > 0) {
                adapter.setCoupons(usableCoupons);
                scrollBar.refresh();
            }
        } else if (tabType == 2) {//不可用
            if (unusableCoupons != null && unusableCoupons.size() > 0) {
                adapter.setCoupons(unusableCoupons);
                scrollBar.refresh();
            }
        }
    }

    /**
     * Returns null when tabType is 0 or the index is past the end of the list shown;
     * onCouponClicked then changes only selectionPending.
     */
    private CouponModel.Coupon getCouponAt(int position) {
        if (tabType == 1 && usableCoupons != null && usableCoupons.size() > 0) {//可用
            if (usableCoupons.size() > position) {
                return usableCoupons.get(position);
            }
        } else if (tabType == 2) {//不可用
            if (unusableCoupons != null && unusableCoupons.size() > 0) {
                if (unusableCoupons.size() > position) {
                    return unusableCoupons.get(position);
                }
            }
        }
        return null;
    }
}
