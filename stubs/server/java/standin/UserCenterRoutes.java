package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

// Part of the stand-in for the SDK's back end: the user center's messages, phone change and pay password.
public class UserCenterRoutes {
    private static final int PAGE_SIZE = 10;
    private static final int PAY_PSW_CHANCES = 3;

    private static final List<JSONObject> messages = new ArrayList<>();
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Map<String, String> mobiles = new HashMap<>();
    private static final Map<String, String> payPasswords = new HashMap<>();
    private static final Map<String, Integer> payPswErrors = new HashMap<>();
    private static final Map<String, String> tickets = new HashMap<>();
    private static volatile boolean messagesDown;

    static void register() {
        StandInServer.route("GET", "/sdk/api/messages", StandInServer.signedIn(ex -> messagesDown ? "<html>503</html>"
                : messagePage(ex.uid(), Integer.parseInt(ex.query("last_msg_id")), Integer.parseInt(ex.query("flush")))));
        StandInServer.route("GET", "/sdk/api/messages/(\\d+)", ex -> readMessage(Integer.parseInt(ex.group(1))));
        StandInServer.route("POST", "/sdk/api/captcha", ex -> {
            String mobile = ex.body().optString("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StandInServer.answer(1001, "手机号格式不正确");
            }
            captchas.put(mobile + "/" + ex.body().optString("scene"), String.format("%06d", new Random().nextInt(1000000)));
            return StandInServer.answer(0, "验证码已发送");
        });
        StandInServer.route("POST", "/sdk/api/user/mobile", StandInServer.signedIn(ex -> {
            String mobile = ex.body().optString("mobile");
            String key = mobile + "/mobi_change";
            if (!ex.body().optString("captcha").equals(captchas.get(key))) {
                return StandInServer.answer(1002, "验证码错误");
            }
            captchas.remove(key);
            mobiles.put(ex.uid(), mobile);
            return StandInServer.answer(0, "更换成功");
        }));
        StandInServer.route("GET", "/sdk/api/user/profile", StandInServer.signedIn(ex -> {
            String mobile = mobiles.get(ex.uid());
            String nick = mobile == null ? "游客" + ex.uid() : "手机用户" + mobile.substring(mobile.length() - 4);
            return StandInServer.answer(0, "ok").put("nick_name", nick);
        }));
        StandInServer.route("POST", "/sdk/api/pay_password/verify", StandInServer.signedIn(ex -> {
            String uid = ex.uid();
            JSONObject wrong = checkPayPassword(uid, ex.body().optString("password"));
            if (wrong != null) {
                return wrong;
            }
            String ticket = UUID.randomUUID().toString();
            tickets.put(uid, ticket);
            return StandInServer.answer(0, "ok").put("ticket", ticket);
        }));
        StandInServer.route("POST", "/sdk/api/pay_password", ex -> {
            String uid = ex.uid();
            if (uid == null || !ex.body().optString("ticket").equals(tickets.get(uid))) {
                return StandInServer.answer(1004, "凭证无效，请重新验证");
            }
            String password = ex.body().optString("password");
            if (!password.matches("\\d{6}")) {
                return StandInServer.answer(1001, "支付密码须为6位数字");
            }
            tickets.remove(uid);
            payPasswords.put(uid, password);
            return StandInServer.answer(0, "支付密码修改成功");
        });
    }

    static synchronized void reset() {
        messages.clear();
        captchas.clear();
        mobiles.clear();
        payPasswords.clear();
        payPswErrors.clear();
        tickets.clear();
        messagesDown = false;
    }

    /** Adds a message for the account; returns its id, greater than every earlier one. */
    public static synchronized int addMessage(String uid, int msgType, String title, String content, boolean unread) throws JSONException {
        int id = messages.size() + 1;
        messages.add(new JSONObject().put("id", id).put("uid", uid).put("msg_type", msgType).put("title", title)
                .put("content", content).put("created_time", System.currentTimeMillis() / 1000).put("redot", unread ? 2 : 1));
        return id;
    }

    /** While down, the message list answers a page that is not JSON, as a broken gateway would. */
    public static void setMessagesDown(boolean down) {
        messagesDown = down;
    }

    /** The code last sent to the phone for the scene, as the SMS would show it; null when none. */
    public static synchronized String captcha(String mobile, String scene) {
        return captchas.get(mobile + "/" + scene);
    }

    /** Null when the pay password is right; else the 2102 answer, with the chances left counting down. */
    static synchronized JSONObject checkPayPassword(String uid, String password) throws JSONException {
        int errors = payPswErrors.getOrDefault(uid, 0);
        if (errors >= PAY_PSW_CHANCES || !password.equals(payPasswords.get(uid))) {
            errors = Math.min(errors + 1, PAY_PSW_CHANCES);
            payPswErrors.put(uid, errors);
            return StandInServer.answer(2102, "支付密码错误")
                    .put("error_count", errors).put("remain_chance", PAY_PSW_CHANCES - errors);
        }
        payPswErrors.remove(uid);
        return null;
    }

    public static synchronized void setPayPassword(String uid, String password) {
        payPasswords.put(uid, password);
    }

    // The detail page; reading it marks the message read.
    private static synchronized String readMessage(int id) throws JSONException {
        if (id < 1 || id > messages.size()) {
            return "<html><body>消息不存在</body></html>";
        }
        JSONObject msg = messages.get(id - 1).put("redot", 1);
        return "<html><body><h3>" + msg.optString("title") + "</h3><p>" + msg.optString("content") + "</p></body></html>";
    }

    // Newest first. flush 1: the messages newer than lastMsgId, or (flush 1 in the answer) the newest
    // page in their place when more are new than a page holds; flush 2: the page older than lastMsgId.
    private static synchronized JSONObject messagePage(String uid, int lastMsgId, int flush) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject msg = messages.get(i);
            int id = msg.getInt("id");
            if (msg.getString("uid").equals(uid) && (flush == 1 ? id > lastMsgId : id < lastMsgId)) {
                found.add(msg);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject msg : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
            items.put(new JSONObject(msg, new String[]{"id", "msg_type", "title", "created_time", "redot"}));
        }
        return StandInServer.answer(0, "ok").put("items", items).put("flush", flush == 1 && found.size() > PAGE_SIZE ? 1 : 0);
    }
}
