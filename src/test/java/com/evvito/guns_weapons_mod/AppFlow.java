package com.evvito.guns_weapons_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app the way its screens hand on to each other. */
final class AppFlow {

    static final String ITEM_EXTRA = "Yupcqk9o";
    static final String CONSENT_KEY = "pmfzcduvfbnbqfy";

    private AppFlow() {
    }

    /** Runs what has been posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen as the previous one does (item null: no extra) and lets its posts run. */
    static <T extends Activity> ActivityController<T> launch(Class<T> screen, String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (item != null) {
            intent.putExtra(ITEM_EXTRA, item);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T open(Class<T> screen, String item) {
        return launch(screen, item).get();
    }

    /** Lets a progress worker and its posts to the main thread run until the view shows. */
    static void runUntilShown(View view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (view.getVisibility() != View.VISIBLE) {
            assertTrue("still hidden after 30 s", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(5);
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpened(Class<? extends Activity> screen, String item) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(item, intent.getStringExtra(ITEM_EXTRA));
    }

    /** Where the ad choice is stored, under CONSENT_KEY. */
    static SharedPreferences consentPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Vohqcdpl1wdr", Context.MODE_PRIVATE);
    }
}
