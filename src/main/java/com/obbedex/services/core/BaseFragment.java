package com.obbedex.services.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbedex.services.external.hex.ResourceHelper;

/**
 * SDK页面基类，提供页面间的导航
 */
public class BaseFragment extends Fragment {
    public static final String FROM_TAG = "from_tag";

    // Kept after the page is removed, so a page can still navigate right after popping itself.
    protected Activity mAc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAc = getActivity();
    }

    public Activity getActivityContext() {
        return mAc;
    }

    public void resizeFragmentContainer(int width, int height) {
        View container = mAc.findViewById(containerId());
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height;
        container.setLayoutParams(params);
    }

    public void close() {
        mAc.finish();
    }

    public void back() {
        FragmentManager fm = mAc.getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            close();
        }
    }

    public void entry(Fragment fragment) {
        entry(fragment, true);
    }

    public void entry(Fragment fragment, boolean addToBackStack) {
        entry(fragment, addToBackStack, fragment.getClass().getSimpleName());
    }

    public void entry(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = mAc.getFragmentManager().beginTransaction()
                .replace(containerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the page over the current one, which stays underneath.
     */
    public void show(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        mAc.getFragmentManager().beginTransaction()
                .add(containerId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Pops the pages above the one entered with this tag; with no such page, closes the SDK page.
     */
    public void pop(String tag) {
        popAbove(tag);
        if (mAc.getFragmentManager().findFragmentByTag(tag) == null) {
            close();
        }
    }

    /**
     * Pops the pages above the one with this tag, and that page too; with no such page, down to the first page.
     */
    public void clear(String tag) {
        popAbove(tag);
        if (mAc.getFragmentManager().getBackStackEntryCount() > 0) {
            mAc.getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The clean button shows while the field has text and empties it.
     */
    public void initEditText(final EditText editText, final View cleanButton) {
        cleanButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void popAbove(String tag) {
        FragmentManager fm = mAc.getFragmentManager();
        int count = fm.getBackStackEntryCount();
        while (count > 0 && !tag.equals(fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStackImmediate();
            count--;
        }
    }

    private int containerId() {
        return ResourceHelper.getId("id", "mumu_sdk_fragment_container");
    }
}
