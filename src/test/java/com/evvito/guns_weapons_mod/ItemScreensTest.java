/*
 * Drives the four item screens one at a time through AppFlow. Each screen is opened with an item
 * extra, as the previous screen would pass it. Each test checks the asset image for that screen's
 * set and item, runs the screen's progress worker to the end, and checks that the next screen
 * opens with the same item. The viewer's rating prompt is tested on its store path, its web
 * fallback and its low-rating path.
 */
package com.evvito.guns_weapons_mod;

import static com.evvito.guns_weapons_mod.AppFlow.assertOpened;
import static com.evvito.guns_weapons_mod.AppFlow.idle;
import static com.evvito.guns_weapons_mod.AppFlow.nextStarted;
import static com.evvito.guns_weapons_mod.AppFlow.open;
import static com.evvito.guns_weapons_mod.AppFlow.runUntilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 7: the viewer, its rating prompt, and the image loading, loading and splash steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemScreensTest {

    /**
     * Assumes the image holds a BitmapDrawable; any other drawable, or none at all, makes the cast
     * or getBitmap call throw rather than return null.
     */
    private static Bitmap shownBitmap(Activity screen, int imageId) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(imageId)).getDrawable()).getBitmap();
    }

    /**
     * Decodes the expected picture from the app's assets and compares its pixels, which needs the
     * NATIVE graphics mode set on the class. setAndItem is the set digit, then the item digit: the
     * viewer showing item 4 uses set 1 and reads "14".
     */
    private static void assertShowsAsset(Activity screen, int imageId, String setAndItem) throws Exception {
        Bitmap asset = BitmapFactory.decodeStream(
                screen.getAssets().open("R20sg1lhchtclpdn/z8xjyhl3eovgmr" + setAndItem + ".jpg"));
        assertTrue(asset.sameAs(shownBitmap(screen, imageId)));
    }

    private static String text(Activity screen, int textId) {
        return ((TextView) screen.findViewById(textId)).getText().toString();
    }

    /** Start, both progress stages, then the button that moves on. */
    private static void runProgress(Activity screen, int progressTextId, int doneTextId, int moveOnId)
            throws Exception {
        View start = screen.findViewById(R.id.startButton);
        View moveOn = screen.findViewById(moveOnId);
        // The move-on view must start hidden, so that runUntilShown has something to wait for.
        assertEquals(View.INVISIBLE, moveOn.getVisibility());
        start.performClick();
        // The start button stays disabled while the run is going.
        assertFalse(start.isEnabled());
        runUntilShown(moveOn);
        assertEquals(screen.getString(doneTextId), text(screen, progressTextId));
        // Clicking move-on re-enables start but opens nothing yet: the interstitial's shown and
        // dismissed callbacks are posted, so the next screen starts only after idle, which the
        // caller then checks with assertOpened.
        moveOn.performClick();
        assertTrue(start.isEnabled());
        assertNull(nextStarted());
        idle();
    }

    @Test
    public void viewerShowsTheItemRunsTheProgressAndOpensImageLoading() throws Exception {
        // Item "4" in the viewer, set 1, maps to the asset suffix "14".
        ImageViewerActivity viewer = open(ImageViewerActivity.class, "4");
        assertShowsAsset(viewer, R.id.imageView, "14");

        runProgress(viewer, R.id.progressText, R.string.progressDone, R.id.nextButton);

        assertOpened(ImageLoadingActivity.class, "4");
    }

    /**
     * Takes the latest dialog as the rating prompt that opening the viewer showed, sets the stars
     * and confirms; idle then runs whatever the confirm posted.
     */
    private static AlertDialog rate(float stars) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return prompt;
    }

    @Test
    public void highRatingOpensTheStoreListing() {
        open(ImageViewerActivity.class, "1");

        // Four stars take the store path and, in the next test, three stars do not, so as far as
        // these tests go the cut lies between 3 and 4.
        rate(4);

        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evvito.guns_weapons_mod", store.getDataString());
    }

    @Test
    public void lowRatingOnlyThanksAndThePromptNeverShowsAgain() {
        ImageViewerActivity viewer = open(ImageViewerActivity.class, "1");

        AlertDialog prompt = rate(3);

        assertEquals(viewer.getString(R.string.lowRatingMessage), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Opening the viewer again shows no new dialog: the latest one is still the prompt already
        // answered.
        open(ImageViewerActivity.class, "2");
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoStoreAppTheWebListingOpens() {
        String web = "http://play.google.com/store/apps/details?id=com.evvito.guns_weapons_mod";
        // Only the web listing resolves to an activity. With checkActivities on, Robolectric
        // throws ActivityNotFoundException for the market intent, so the viewer has to fall back
        // to the web address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(ImageViewerActivity.class, "1");

        rate(5);

        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void imageLoadingShowsSetTwoAndOpensLoading() throws Exception {
        ImageLoadingActivity imageLoading = open(ImageLoadingActivity.class, "5");
        // ImageLoadingActivity uses set 2: item 5 gives "25".
        assertShowsAsset(imageLoading, R.id.assetImage, "25");

        runProgress(imageLoading, R.id.statusText, R.string.secondStageDone, R.id.nextButton);

        assertOpened(LoadingActivity.class, "5");
    }

    @Test
    public void loadingShowsSetThreeAndOpensTheSplashStep() throws Exception {
        LoadingActivity loading = open(LoadingActivity.class, "6");
        // LoadingActivity uses set 3: item 6 gives "36".
        assertShowsAsset(loading, R.id.previewImage, "36");

        runProgress(loading, R.id.progressText, R.string.loadingFinished, R.id.continueButton);

        assertOpened(SplashActivity.class, "6");
    }

    @Test
    public void splashStepRunsByItselfThenReturnsToTheHomeList() throws Exception {
        SplashActivity splash = open(SplashActivity.class, "2");
        assertShowsAsset(splash, R.id.idAsset12, "12");

        // No start click here: the splash step's worker starts on its own and shows idAsset7 when
        // done.
        View continueButton = splash.findViewById(R.id.idAsset7);
        runUntilShown(continueButton);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.idAsset1).getVisibility());
        assertEquals(splash.getString(R.string.stringAsset17), text(splash, R.id.idAsset2));
        continueButton.performClick();
        idle();

        // null item: the home list is opened with no item extra.
        assertOpened(MainActivity.class, null);
    }

    @Test
    public void aScreenOpenedWithoutTheItemShowsNoImage() {
        ImageLoadingActivity imageLoading = open(ImageLoadingActivity.class, null);

        // Without the extra, the image has to hold a BitmapDrawable with no bitmap; a null
        // drawable would make shownBitmap throw instead.
        assertNull(shownBitmap(imageLoading, R.id.assetImage));
    }
}
