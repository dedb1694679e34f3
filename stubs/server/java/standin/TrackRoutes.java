package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the SDK's back end: the analytics collector that tracking posts to.
 */
public final class TrackRoutes {
    private static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();

    private TrackRoutes() {
    }

    static void register() {
        StandInServer.route("POST", "/sdk/api/collect", ex -> {
            EVENTS.add(ex.body());
            return StandInServer.answer(0, "ok");
        });
    }

    static void reset() {
        EVENTS.clear();
    }

    /** The events received so far, in order of arrival. */
    public static List<JSONObject> events() {
        return EVENTS;
    }
}
