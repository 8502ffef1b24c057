/*
 * Drives effect and show through Robolectric the way a user reaches them: the launcher's intent
 * opens effect, a tapped tile's intent opens show, and assertions read views, started intents,
 * toasts and the static fields of Global. Global's fields are static, so counts such as
 * Global.actions add up across every screen one test opens and are checked as running totals. The
 * helpers find tiles by child position, so they depend on each tile being a LinearLayout whose
 * child 0 is the title and child 1 the image.
 */
package com.cytero.angel56;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What effect and show do, reached from the launcher as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void resetGlobal() {
        // Each test expects to start from zero actions, no permission flag, no ad, picture or URI.
        Global.actions = 0;
        Global.per = 0;
        Global.interstitialAd = null;
        Global.img = null;
        Global.uri = null;
    }

    /**
     * Passing on the intent MainActivity started, with imagename "picture", gives effect exactly
     * what the launcher sends.
     */
    private static ActivityController<effect> launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(effect.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Index 0 is the original tile, 1 grayscale and 2 sepia, as effectShowsTheThreeTitledTiles
     * checks.
     */
    private static LinearLayout tile(effect screen, int index) {
        return (LinearLayout) ((LinearLayout) screen.findViewById(R.id.contenteffectlayout)).getChildAt(index);
    }

    /**
     * The click goes to child 1, the image, and returns the intent that click started, or null if
     * it started none.
     */
    private static Intent tap(effect screen, int index) {
        tile(screen, index).getChildAt(1).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static ActivityController<show> open(Intent intent) {
        return Robolectric.buildActivity(show.class, intent).setup();
    }

    /**
     * For a 100 by 60 bitmap this reads pixel (50, 30).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(ImageView view) {
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * The tapped button must start a chooser with this title; the wrapped target intent is
     * returned so callers can check its action, data and flags.
     */
    private static Intent chooser(show screen, int button, String title) {
        screen.findViewById(button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void effectShowsTheThreeTitledTiles() {
        effect screen = launch().get();
        String[] titles = {"Original Image", "Grayscale", "Sepia"};
        String[] tags = {"orgi", "grey", "sepia"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) tile(screen, i).getChildAt(0);
            assertEquals(titles[i], title.getText().toString());
            // Dividing the pixel size by scaledDensity turns it back into sp, so the check holds
            // at any test density.
            assertEquals(15f, title.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
            assertEquals(tags[i], tile(screen, i).getChildAt(1).getTag());
        }
        assertEquals(Color.rgb(240, 200, 0), centre((ImageView) tile(screen, 0).getChildAt(1)));
        int grey = centre((ImageView) tile(screen, 1).getChildAt(1));
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertNotEquals(Color.BLACK, grey);
        // The sepia matrix applied to (240, 200, 0).
        int sepia = centre((ImageView) tile(screen, 2).getChildAt(1));
        // A tolerance of 2 absorbs rounding; the expected values fit the common sepia weights,
        // e.g. red 0.393·240 + 0.769·200 + 0.189·0 ≈ 248.1 and blue 0.272·240 + 0.534·200 ≈ 172.1.
        assertEquals(248, Color.red(sepia), 2);
        assertEquals(221, Color.green(sepia), 2);
        assertEquals(172, Color.blue(sepia), 2);
    }

    /**
     * At Robolectric's default mdpi, 480 by 960 dp is 3 by 6 inches, a diagonal of about 6.7
     * inches, while the default 320 by 470 dp screen is about 3.6.
     */
    @Test
    @Config(qualifiers = "w480dp-h960dp")
    public void titlesAre25spOnAScreenOf65InchesOrMore() {
        effect screen = launch().get();
        TextView title = (TextView) tile(screen, 0).getChildAt(0);
        assertEquals(25f, title.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void tappingATileCountsAnActionAndOpensShow() {
        // Tile 2 is sepia; the image extra carries on the name the launcher sent.
        Intent intent = tap(launch().get(), 2);
        assertEquals(1, Global.actions);
        assertEquals(show.class.getName(), intent.getComponent().getClassName());
        assertEquals("sepia", intent.getStringExtra("effect"));
        assertEquals("picture", intent.getStringExtra("image"));
    }

    @Test
    public void showKeepsThePictureAndItsMediaStoreUri() {
        show screen = open(tap(launch().get(), 0)).get();
        ImageView main = screen.findViewById(R.id.imageViewmain);
        assertSame(Global.img, ((BitmapDrawable) main.getDrawable()).getBitmap());
        assertEquals(1, Global.per);
        // One action is counted by the tap and one more by show starting.
        assertEquals(2, Global.actions);
        // A content URI under the media authority means the picture was inserted into MediaStore.
        assertEquals("content", Global.uri.getScheme());
        assertEquals("media", Global.uri.getAuthority());
    }

    /** A media store whose files cannot be opened, so insertImage returns null. */
    public static class FailingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The insert hands back a row URI, but ContentProvider's default openFile throws, so
         * writing the image bytes fails; delete reports one row removed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aFailedMediaStoreInsertLeavesNoUriAndShowStaysOpen() {
        effect screen = launch().get();
        open(tap(screen, 0));
        // Registered only after the first show has opened, so just the second insert goes to the
        // failing provider.
        Robolectric.setupContentProvider(FailingMediaStore.class, MediaStore.AUTHORITY);
        show failed = open(tap(screen, 1)).get();
        assertFalse(failed.isFinishing());
        // The failed insert leaves Global.uri null even though the first show had set it.
        assertNull(Global.uri);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theEffectTagChoosesTheBitmap() {
        effect screen = launch().get();
        for (int i = 0; i < 3; i++) {
            open(tap(screen, i));
            // Each tile's preview centre must equal the kept picture's centre, so the effect extra
            // decides which processed bitmap show keeps.
            assertEquals(centre((ImageView) tile(screen, i).getChildAt(1)), centre(Global.img));
        }
    }

    @Test
    public void aNameThatIsNoDrawableEndsInNotInit() {
        // The intent names no component; "missing" matches no drawable, so nothing is loaded.
        open(new Intent().putExtra("image", "missing").putExtra("effect", "orgi"));
        assertNull(Global.img);
        assertNull(Global.uri);
        assertEquals("not init", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperStartsTheAttachDataChooserOnTheUri() {
        show screen = open(tap(launch().get(), 1)).get();
        Intent inner = chooser(screen, R.id.button, "Set as:");
        // Three actions: the tap, show starting and the button.
        assertEquals(3, Global.actions);
        assertEquals(Intent.ACTION_ATTACH_DATA, inner.getAction());
        assertEquals(Global.uri, inner.getData());
        assertEquals("image/*", inner.getType());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((inner.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareStartsTheSendChooserWithANewUriOfThePicture() {
        show screen = open(tap(launch().get(), 1)).get();
        Intent inner = chooser(screen, R.id.button2, "My Profile ...");
        assertEquals(3, Global.actions);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals("image/*", inner.getType());
        Uri stream = inner.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", stream.getAuthority());
        // Sharing is expected to insert a further copy, so its URI differs from the one show
        // stored.
        assertNotEquals(Global.uri, stream);
    }

    @Test
    public void aTapWhileStorageIsNotUsableOnlySetsPer() {
        show screen = open(tap(launch().get(), 0)).get();
        for (int button : new int[] {R.id.button, R.id.button2}) {
            // Cleared before each button so every click is seen to set it again.
            Global.per = 0;
            screen.findViewById(button).performClick();
            assertEquals(1, Global.per);
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // Still 2 after both clicks, so clicks that only set per are not counted.
        assertEquals(2, Global.actions);
    }

    @Test
    public void thePermissionDialogAsksAndTheResultDecides() {
        show screen = open(tap(launch().get(), 0)).get();
        Global.per = 0;
        Global.uri = null;
        screen.requestExternalPermission();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("We Need Permission", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // A dialog that cannot be cancelled leaves only its buttons as a way out.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button click run before the request is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // One denied permission is enough to refuse; the empty array is what Android passes when a
        // request is cancelled.
        int[][] refusals = {{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, {}};
        for (int[] results : refusals) {
            ShadowToast.reset();
            screen.onRequestPermissionsResult(1, request.requestedPermissions, results);
            assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
            assertEquals(0, Global.per);
            assertNull(Global.uri);
        }
        // Only when both are granted does per become 1 and the picture get a URI.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, Global.per);
        assertNotNull(Global.uri);
    }

    /**
     * Shared by effect and show: seven actions make the next resume show the interstitial, which
     * resets the count and loads a new ad.
     */
    private static void showsTheInterstitialAfterSevenActions(ActivityController<?> screen) {
        Object loaded = Global.interstitialAd;
        // InterstitialAd.load calls onAdLoaded at once, so an ad is already stored.
        assertNotNull(loaded);
        Global.actions = 6;
        // The back press counts as the seventh action.
        screen.get().onBackPressed();
        assertEquals(7, Global.actions);
        screen.pause().resume();
        assertEquals(0, Global.actions);
        // Showing the ad fires its dismiss callback, which loads another.
        assertNotSame(loaded, Global.interstitialAd);

        // With no ad loaded the resume shows nothing and the count stays at 7.
        Global.interstitialAd = null;
        Global.actions = 7;
        screen.pause().resume();
        assertEquals(7, Global.actions);
    }

    @Test
    public void sevenActionsThenAResumeShowTheInterstitial() {
        ActivityController<effect> effectScreen = launch();
        showsTheInterstitialAfterSevenActions(effectScreen);
        // The show opened from effect keeps the same Global, so its check runs on the counts and
        // ad effect left.
        showsTheInterstitialAfterSevenActions(open(tap(effectScreen.get(), 0)));
    }
}
