/*
 * Resolves a device identifier and keeps it in the public static field oaid for other code to
 * read. It tries a valid value cached in SharedPreferences under Constants.OAID_PARM first, then
 * the value OaidManager delivers in its callback, then a random UUID. Any newly obtained value is
 * written back to the cache, so later launches take the first branch. Each path then calls
 * AnalyticsTool.reportActive and signals the optional listener, and a per-call AtomicBoolean makes
 * that listener fire at most once, whether from this signal or from a main-thread timeout.
 */
package com.dorratia.cdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorratia.cdk.Constants;
import com.dorratia.cdk.SharedPreferencesUtil;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class OaidUnion {
    private static final String TAG = "ht_oaid";
    // SharedPreferences key 从 Constants.OAID_PARM 获取
    public static String oaid = "";
    private static final String INVALID_OAID = "0000000000000000000000000000000000000000000000000000000000000000";
    private static final String INVALID_OAID_NA = "NA";

    /**
     * OAID 就绪回调
     */
    public interface OnOaidReadyListener {
        void onOaidReady();
    }

    private OaidUnion() {
    }

    /**
     * The instance is created when getInstance first loads Holder, and class initialisation makes
     * that thread-safe.
     */
    private static final class Holder {
        static final OaidUnion instance = new OaidUnion();
    }

    public static OaidUnion getInstance() {
        return Holder.instance;
    }

    public void getOaid(Context context) {
        getOaid(context, null, 0);
    }

    /**
     * 获取 OAID，并在 OAID 就绪（成功或超时失败）后回调
     *
     * @param context   上下文
     * @param listener  OAID 就绪回调，可为 null（即不需要等待）
     * @param timeoutMs 最大等待毫秒数；不大于 0 时不启用超时（等待直到 SDK 回调返回）
     */
    public void getOaid(Context context, OnOaidReadyListener listener, long timeoutMs) {
        // 原子标志，确保 listener 只回调一次
        AtomicBoolean fired = new AtomicBoolean(false);

        // 启动超时兜底（timeoutMs > 0 且 listener 非空时才启动）
        if (listener != null && timeoutMs > 0) {
            // The Runnable is posted on the main looper and never removed. If the result has
            // already arrived, compareAndSet fails and it does nothing; on timeout the listener
            // runs with whatever oaid holds then, which may be "" or an earlier value.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (fired.compareAndSet(false, true)) {
                    Log.w(TAG, "等待OAID超时(" + timeoutMs + "ms)，使用当前值放行: " + oaid);
                    listener.onOaidReady();
                }
            }, timeoutMs);
        }

        try {
            // 1. 先尝试从本地缓存获取OAID
            String localOaid = getLocalOaid(context);
            if (isValidOaid(localOaid)) {
                // 本地有缓存，直接使用
                oaid = localOaid;
                Log.i(TAG, "使用本地缓存的OAID: " + oaid);
                AnalyticsTool.reportActive(context);
                notifyOaidReady(fired, listener);
                return;
            }

            // 2. 本地没有缓存，调用数盟OAID接口获取
            Log.i(TAG, "本地无有效OAID缓存，使用数盟OAID组件获取");
            // The callback may arrive after this method returns, so oaid can still be unset when
            // getOaid returns; callers that need the value should pass a listener.
            OaidManager.getInstance().getOaid(context, entry -> {
                String newOaid = entry.getOaid();
                Log.i(TAG, "数盟组件获取到oaid为" + newOaid);

                // 判断数盟接口返回的OAID是否为无效值
                if (isValidOaid(newOaid)) {
                    // 3. 数盟接口返回了有效的OAID，使用并保存到本地
                    oaid = newOaid;
                    saveLocalOaid(context, oaid);
                    Log.i(TAG, "使用数盟获取的有效OAID: " + oaid);
                } else {
                    // 4. 数盟接口返回无效值，使用UUID生成OAID并保存到本地
                    oaid = generateUuidOaid();
                    saveLocalOaid(context, oaid);
                    Log.i(TAG, "数盟获取失败或返回无效值，使用生成的UUID作为OAID: " + oaid);
                }

                // 5. 上报激活（无论使用哪种OAID，都要上报）
                AnalyticsTool.reportActive(context);
                notifyOaidReady(fired, listener);
            });
        } catch (Throwable exception) {
            // 6. 功能异常状况，使用已有OAID（如果有）或生成UUID
            String localOaid = getLocalOaid(context);
            if (isValidOaid(localOaid)) {
                oaid = localOaid;
                Log.i(TAG, "异常情况下使用本地缓存的OAID: " + oaid);
            } else {
                oaid = generateUuidOaid();
                saveLocalOaid(context, oaid);
                Log.i(TAG, "异常情况下使用生成的UUID作为OAID: " + oaid);
            }
            AnalyticsTool.reportActive(context);
            notifyOaidReady(fired, listener);
        }
    }

    /**
     * 原子性地触发 OAID 就绪回调（超时 Runnable 与 SDK 回调竞争，只有一方能成功触发）
     */
    private void notifyOaidReady(AtomicBoolean fired, OnOaidReadyListener listener) {
        // With a null listener nothing is signalled, and no timeout was armed in that case either.
        if (listener != null && fired.compareAndSet(false, true)) {
            listener.onOaidReady();
        }
    }

    /**
     * 获取本地缓存的OAID
     *
     * @param context 上下文
     * @return OAID字符串，如果不存在或读取失败返回空字符串
     */
    private String getLocalOaid(Context context) {
        try {
            Object savedOaidObj = SharedPreferencesUtil.getInstance(context)
                    .getSharedPreference(Constants.OAID_PARM, "");
            // The stored value is trimmed so padding does not make it unusable; a read failure
            // yields "", which counts as no cache.
            return savedOaidObj != null ? savedOaidObj.toString().trim() : "";
        } catch (Exception e) {
            Log.e(TAG, "读取本地OAID缓存失败", e);
            return "";
        }
    }

    /**
     * 保存OAID到本地缓存
     *
     * @param context 上下文
     * @param oaid    OAID字符串
     */
    private void saveLocalOaid(Context context, String oaid) {
        try {
            SharedPreferencesUtil.getInstance(context)
                    .put(Constants.OAID_PARM, oaid);
            Log.i(TAG, "OAID已保存到本地缓存");
        } catch (Exception e) {
            Log.e(TAG, "保存OAID到本地缓存失败", e);
        }
    }

    /**
     * 判断OAID是否有效
     *
     * @param oaid OAID字符串
     * @return true表示有效，false表示无效
     */
    private boolean isValidOaid(String oaid) {
        // Null or empty is rejected first, so trim is never called on null; after that the trimmed
        // text is compared, so " NA " is rejected as well.
        return !TextUtils.isEmpty(oaid)
                && !INVALID_OAID.equals(oaid.trim())
                && !INVALID_OAID_NA.equals(oaid.trim());
    }

    /**
     * 生成UUID作为OAID
     * UUID格式：移除所有横杠，生成32位字符串
     *
     * @return UUID字符串（32位，无横杠）
     */
    private String generateUuidOaid() {
        // randomUUID gives 36 characters in 8-4-4-4-12 groups; dropping the four hyphens leaves 32
        // hex digits.
        String uuid = UUID.randomUUID().toString();
        // 移除所有横杠，生成32位字符串
        return uuid.replace("-", "");
    }
}
