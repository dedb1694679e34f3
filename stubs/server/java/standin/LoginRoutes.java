package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the SDK's back end: guest sign-in, the agreement page, and the
 * aggregator's activation reports (read back through activations()).
 */
public final class LoginRoutes {
    private static final List<JSONObject> ACTIVATIONS = new CopyOnWriteArrayList<>();

    private LoginRoutes() {
    }

    static void register() {
        StandInServer.route("POST", "/sdk/api/login/guest", ex -> {
            String deviceId = ex.body().optString("device_id");
            if (deviceId.isEmpty()) {
                return StandInServer.answer(400, "缺少设备号");
            }
            String[] account = StandInServer.signUp(deviceId);
            return StandInServer.answer(0, "登录成功")
                    .put("data", new JSONObject().put("uid", account[0]).put("token", account[1]));
        });
        StandInServer.route("GET", "/sdk/agreement", ex ->
                "<html><body><h1>用户协议与隐私政策</h1><p>本页由测试服务器提供。</p></body></html>");
        StandInServer.route("POST", "/cdk/active", ex -> {
            ACTIVATIONS.add(ex.body());
            return StandInServer.answer(0, "ok");
        });
    }

    static void reset() {
        ACTIVATIONS.clear();
    }

    /** The activation reports received so far (each with "oaid" and "package"). */
    public static List<JSONObject> activations() {
        return ACTIVATIONS;
    }
}
