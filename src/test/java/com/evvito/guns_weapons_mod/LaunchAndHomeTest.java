/*
 * Covers the app's first screen, which asks for ad consent before opening the home list, and then
 * the home list itself. The ad SDK stubs post their load and show callbacks to the main looper, so
 * each test decides when ads settle by choosing when to call idle. The consent choice reaches the
 * app's own preferences under CONSENT_KEY, and a later launch still finds the choice after those
 * preferences are cleared.
 */
package com.evvito.guns_weapons_mod;

import static com.evvito.guns_weapons_mod.AppFlow.CONSENT_KEY;
import static com.evvito.guns_weapons_mod.AppFlow.assertOpened;
import static com.evvito.guns_weapons_mod.AppFlow.consentPrefs;
import static com.evvito.guns_weapons_mod.AppFlow.idle;
import static com.evvito.guns_weapons_mod.AppFlow.launch;
import static com.evvito.guns_weapons_mod.AppFlow.nextStarted;
import static com.evvito.guns_weapons_mod.AppFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1, the launch with ad consent, and job 2, the home list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {

    private static ConsentSplashActivity launchApp() {
        return open(ConsentSplashActivity.class, null);
    }

    @Test
    public void firstLaunchAsksForConsentThenOpensTheHomeList() {
        ConsentSplashActivity splash = launchApp();
        // With no stored status the form shows, and nothing opens until a choice is made.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertNull(nextStarted());

        // The negative button stores the non-personalised choice, which reads back as false.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(consentPrefs().getBoolean(CONSENT_KEY, true));
        assertOpened(MainActivity.class, null);
        // The consent screen finishes itself once it has opened the home list.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void personalisedChoiceIsStoredAndLaterLaunchesSkipTheForm() {
        launchApp();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(consentPrefs().getBoolean(CONSENT_KEY, false));
        // Takes the first launch's start off the queue, so that assertOpened below sees the second
        // launch's start.
        nextStarted();

        // Only the app's preferences file is cleared, and the stub consent SDK keeps the choice in
        // its own preferences. So the second launch shows no new dialog and writes true back from
        // that stored status.
        consentPrefs().edit().clear().commit();
        ConsentSplashActivity again = launchApp();

        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(consentPrefs().getBoolean(CONSENT_KEY, false));
        assertOpened(MainActivity.class, null);
        assertTrue(again.isFinishing());
    }

    /** The home list resumed, with what that posted still queued. */
    private static MainActivity resumedHomeList() {
        // Unlike AppFlow.launch, no idle follows, so the posted SDK initialisation and ad loads
        // have not run yet.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
    }

    @Test
    public void homeListShowsSixItemsOnceTheInterstitialSettles() {
        MainActivity main = resumedHomeList();
        View loading = main.findViewById(R.id.loadingLayoutId);
        View content = main.findViewById(R.id.contentLayoutId);
        // Until the interstitial's load callback runs, the list shows its loading layout and hides
        // its content; idle then runs that callback.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        idle();

        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        int[] labels = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};
        for (int i = 0; i < labels.length; i++) {
            // Labels are numbered from 1: index 0 reads "Item # 1".
            assertEquals("Item # " + (i + 1), ((TextView) main.findViewById(labels[i])).getText().toString());
        }
    }

    @Test
    public void tappingAnItemShowsTheInterstitialThenOpensTheViewer() {
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        MainActivity main = controller.get();

        // The ad loaded during launch, so a tap shows it first. The viewer opens only after idle
        // runs the posted shown and dismissed callbacks.
        main.findViewById(R.id.imageButton3).performClick();
        assertNull(nextStarted());
        idle();
        assertOpened(ImageViewerActivity.class, "3");

        // Back from the viewer: the list hides again until a fresh interstitial settles.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.contentLayoutId).getVisibility());
        idle();
        // button5 opens item 5, as imageButton3 opened item 3, this time through the newly loaded
        // interstitial.
        main.findViewById(R.id.button5).performClick();
        assertNull(nextStarted());
        idle();
        assertOpened(ImageViewerActivity.class, "5");
    }

    @Test
    public void tappingBeforeAnyInterstitialLoadedOpensTheItemAtOnce() {
        MainActivity main = resumedHomeList();

        // There has been no idle since resume, so no interstitial is held and the tap opens the
        // viewer without waiting.
        main.findViewById(R.id.button1).performClick();

        assertOpened(ImageViewerActivity.class, "1");
    }
}
