/*
 * Runs the options menu and the ad behaviour on the five screens that carry both, mostly in loops
 * over SCREENS or STEPS. Ad requests are checked by reading private fields by name through
 * reflection: the screen's interstitialAd, each ad's request and the request's networkExtras, so
 * renaming any of these breaks the tests. The stub ads post their callbacks to the main looper.
 * The stub interstitial fails to show once it is over an hour old, which the tests reach by moving
 * the looper clock 61 minutes.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 8, the options menu, and job 9, the ads, on the five screens that have them. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {

    /**
     * Order matters here: STEPS is taken from index 1 on, and MOVE_ON is read at the same index as
     * each screen.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class,
            ImageViewerActivity.class, ImageLoadingActivity.class, LoadingActivity.class, SplashActivity.class);

    /** The screens that close through an interstitial: all but MainActivity. */
    private static final List<Class<? extends Activity>> STEPS = SCREENS.subList(1, SCREENS.size());

    /**
     * clickMenuItem goes through the screen's options item handling, and the started intent's data
     * must equal the string resource exactly.
     */
    private static void assertOpensPage(Activity screen, int itemId, int urlId) {
        shadowOf(screen).clickMenuItem(itemId);
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(screen.getString(urlId), page.getDataString());
    }

    /**
     * The first idle runs whatever the click posted before the dialog is taken. The second runs
     * what the choice posted, before the caller reads the preference.
     */
    private static void chooseConsent(Activity screen, int button) {
        shadowOf(screen).clickMenuItem(R.id.menuItemConsent);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void menuOpensThePagesAndStoresTheConsentChoiceOnEveryScreen() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = open(type, "1");
            // The menu is inflated into a plain MenuBuilder, and each screen must offer exactly
            // three items.
            MenuBuilder menu = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(menu);
            assertEquals(type.getSimpleName(), 3, menu.size());

            assertOpensPage(screen, R.id.menuItemPrivacy, R.string.privacyPolicyUrl);
            assertOpensPage(screen, R.id.menuItemWebsite, R.string.websiteUrl);
            // Preferences persist across the loop, so each screen after the first starts from
            // true; the first starts unset, which reads true through the default. Reading false
            // after the negative choice therefore proves that this screen wrote it.
            chooseConsent(screen, AlertDialog.BUTTON_NEGATIVE);
            assertFalse(consentPrefs().getBoolean(CONSENT_KEY, true));
            chooseConsent(screen, AlertDialog.BUTTON_POSITIVE);
            assertTrue(consentPrefs().getBoolean(CONSENT_KEY, false));
        }
    }

    /** The "npa" extra that a request carries for AdMobAdapter, or null. */
    private static String npa(Object request) {
        // Reads the stub AdRequest's private map by its field name.
        Map<Class<?>, Bundle> extras = ReflectionHelpers.getField(request, "networkExtras");
        Bundle adMob = extras.get(AdMobAdapter.class);
        // A request with no AdMob bundle gives null, which
        // withNoStoredChoiceAdRequestsCarryNoExtras expects.
        return adMob == null ? null : adMob.getString("npa");
    }

    /** Checks a screen's last two ad requests: both carry expectedNpa (null: no extra). */
    private static void assertAdsAsk(Activity screen, String expectedNpa) {
        View banner = screen.findViewById(R.id.bannerAdView);
        // The screen's class name labels the failure, so a failing loop iteration names its
        // screen.
        assertEquals(screen.getLocalClassName(), View.VISIBLE, banner.getVisibility());
        assertEquals(expectedNpa, npa(ReflectionHelpers.getField(banner, "request")));
        // The interstitial must already have loaded, which the idle inside open allows.
        Object interstitial = ReflectionHelpers.getField(screen, "interstitialAd");
        assertNotNull(interstitial);
        assertEquals(expectedNpa, npa(ReflectionHelpers.getField(interstitial, "request")));
    }

    private static Activity openAndCheckAds(Class<? extends Activity> type, String expectedNpa) {
        Activity screen = open(type, "1");
        assertAdsAsk(screen, expectedNpa);
        return screen;
    }

    @Test
    public void afterANonPersonalisedChoiceEveryScreenAsksForNonPersonalisedAdsAndClosesThroughOne() {
        // With non-personalised stored, every request must carry npa "1".
        consentPrefs().edit().putBoolean(CONSENT_KEY, false).commit();
        openAndCheckAds(MainActivity.class, "1");
        for (Class<? extends Activity> type : STEPS) {
            Activity screen = openAndCheckAds(type, "1");

            // On a step, finish() first shows the interstitial, so the screen is not yet
            // finishing. idle runs the posted shown and dismissed callbacks, and after that it is
            // finishing.
            screen.finish();
            assertFalse(screen.isFinishing());
            idle();
            assertTrue(screen.isFinishing());
        }
    }

    /** The view on each of SCREENS that shows the interstitial, then opens the next screen. */
    private static final int[] MOVE_ON = {R.id.button1, R.id.nextButton, R.id.nextButton,
            R.id.continueButton, R.id.idAsset7};

    @Test
    public void aConsentChoiceFromTheMenuAppliesToTheScreensNextAdRequests() {
        for (int screenIndex = 0; screenIndex < SCREENS.size(); screenIndex++) {
            // The non-personalised menu choice must reach the next requests. Moving on uses up the
            // loaded interstitial, and pause, resume and idle load fresh ads, whose extras
            // assertAdsAsk then reads.
            ActivityController<? extends Activity> controller = launch(SCREENS.get(screenIndex), "1");
            Activity screen = controller.get();
            chooseConsent(screen, AlertDialog.BUTTON_NEGATIVE);

            screen.findViewById(MOVE_ON[screenIndex]).performClick();
            idle();
            assertNotNull(nextStarted());
            controller.pause().resume();
            idle();

            assertAdsAsk(screen, "1");
        }
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndTheScreenMovesOn() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ActivityController<MainActivity> home = launch(MainActivity.class, null);
        // Moving the clock 61 minutes puts the loaded ad past the stub's one-hour limit, so
        // showing it reports a failure.
        Object expired = ReflectionHelpers.getField(home.get(), "interstitialAd");
        main.idleFor(Duration.ofMinutes(61));
        home.get().findViewById(R.id.button1).performClick();
        idle();
        // The failed show still opens the viewer.
        assertOpened(ImageViewerActivity.class, "1");
        home.pause().resume();
        idle();
        // After resume a different ad is held, so the expired one was not kept.
        assertNotSame(expired, ReflectionHelpers.getField(home.get(), "interstitialAd"));

        for (Class<? extends Activity> type : STEPS) {
            Activity screen = open(type, "1");
            main.idleFor(Duration.ofMinutes(61));

            // Each step is aged in the same way before finish() tries to show its ad.
            screen.finish();
            // One task at a time, so a screen that keeps retrying the failed ad fails, not hangs.
            for (int task = 0; task < 20 && !screen.isFinishing(); task++) {
                main.runOneTask();
            }

            // The screen has to be finishing within those 20 tasks.
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void withNoStoredChoiceAdRequestsCarryNoExtras() {
        // Robolectric gives each test fresh preferences, so no choice is stored, and every request
        // must carry no AdMob bundle.
        for (Class<? extends Activity> type : SCREENS) {
            openAndCheckAds(type, null);
        }
    }

    @Test
    public void aScreenLeftBeforeItsInterstitialLoadedClosesAtOnce() {
        for (Class<? extends Activity> type : STEPS) {
            // No idle after resume: the posted interstitial load has not run, so finish() has no
            // ad to show and takes effect at once.
            Activity screen = Robolectric.buildActivity(type).create().start().resume().get();

            screen.finish();

            assertTrue(screen.isFinishing());
        }
    }
}
