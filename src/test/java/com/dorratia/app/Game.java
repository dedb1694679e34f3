package com.dorratia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.external.hex.ResourceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen as the splash opens it, and the SDK pages it starts.
 */
final class Game {
    private static final List<ActivityController<PayDummyActivity>> PAGES = new ArrayList<>();

    private Game() {
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent("com.dorratia.app.GAME")).setup().get();
    }

    static String shown(Activity game) {
        TextView line = game.findViewById(game.getResources().getIdentifier("tv_result", "id", game.getPackageName()));
        return line.getText().toString();
    }

    static int id(String name) {
        return ResourceHelper.getId("id", name);
    }

    static PayDummyActivity nextPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<PayDummyActivity> page = Robolectric.buildActivity(PayDummyActivity.class, intent).setup();
        PAGES.add(page);
        return page.get();
    }

    /** Destroys the SDK pages opened, so that the next test starts with none open. */
    static void closePages() {
        for (ActivityController<PayDummyActivity> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
    }
}
