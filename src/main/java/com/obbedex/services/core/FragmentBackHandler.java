package com.obbedex.services.core;

/**
 * 自行处理返回键的页面
 */
public interface FragmentBackHandler {
    // True when the page has handled the back press.
    boolean onBackPressed();
}
