/*
 * Robolectric tests that start DemoActivity with a red preview and a blue original PNG, then check
 * the decoded images, the timed loop of frames, labels and ripples, the back button, the sticker
 * link with its web fallback, and the banner's ad requests. setUp pauses the choreographer and
 * writes both images into the shared external storage folder. launch passes the two paths as
 * intent extras. advanceTo moves the main looper's clock and keeps the running total in elapsed,
 * which starts at zero in each test because JUnit builds a new instance for every test.
 */
package com.cynomex.imagepreviewchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    File preview;
    File original;
    /**
     * Milliseconds the main looper has been advanced in this test; advanceTo only moves forward
     * from it, so every time in the schedule below counts from the end of setup().
     */
    long elapsed;

    @Before
    public void setUp() throws IOException {
        // The demo restarts itself until destroyed: frames must wait for the clock, or setup() never returns.
        ShadowChoreographer.setPaused(true);
        useOneExternalStorage();
        // The two colours let each check tell which file a view is showing, and the sizes fix the
        // expected scaling.
        preview = image("preview.png", 300, 200, 0xFFFF0000);
        original = image("original.png", 1200, 1000, 0xFF0000FF);
    }

    /**
     * FileProvider keeps the roots that it first finds for the rest of the run, while Robolectric
     * gives each test a new external storage folder: every test shares this one instead.
     */
    static void useOneExternalStorage() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(
                Files.createDirectories(Paths.get("target", "external-storage").toAbsolutePath()));
    }

    /**
     * Fills every pixel with one ARGB colour and writes a PNG into the current external storage
     * folder, so useOneExternalStorage must run first for the file to sit under the provider's
     * root.
     */
    static File image(String name, int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, argb);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static ActivityController<DemoActivity> launch(File preview, File original) {
        Intent intent = new Intent()
                .putExtra("preview_path", preview.getPath())
                .putExtra("original_path", original.getPath());
        // setup() runs create, start, post-create, resume and visible, so the returned controller
        // holds a shown, resumed activity.
        return Robolectric.buildActivity(DemoActivity.class, intent).setup();
    }

    static Bitmap shown(DemoActivity activity, int id) {
        // Assumes the view's drawable is a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Moves the clock a frame at a time, so that the ripples' view animations keep pace. */
    void advanceTo(long time) {
        while (elapsed < time) {
            // Steps of at most 16 ms, about one frame: going from 0 to 500 takes 31 steps of 16 ms
            // and a last one of 4 ms.
            long step = Math.min(16, time - elapsed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            elapsed += step;
        }
    }

    @Test
    public void demoShowsThePreviewBeforeDownloadAndLoopsItsSteps() {
        DemoActivity activity = launch(preview, original).get();

        // The preview is small enough to load whole; the original loads at half size, not below 500.
        Bitmap shownPreview = shown(activity, R.id.beforedownload_bg);
        assertEquals(300, shownPreview.getWidth());
        assertEquals(0xFFFF0000, shownPreview.getPixel(0, 0));
        for (int id : new int[] {R.id.beforesend_bg, R.id.aftersend_bg, R.id.afterdownload_bg}) {
            Bitmap shownOriginal = shown(activity, id);
            assertEquals(600, shownOriginal.getWidth());
            assertEquals(500, shownOriginal.getHeight());
            assertEquals(0xFF0000FF, shownOriginal.getPixel(0, 0));
        }

        View ripple = activity.findViewById(R.id.ripple);
        View rippleDownload = activity.findViewById(R.id.rippledownload);
        TextView whosePhone = activity.findViewById(R.id.whosephone);
        int[] frames = {R.id.howitworks, R.id.beforesend, R.id.aftersend, R.id.beforedownload,
                R.id.afterdownload, R.id.mediadownload, R.id.imageuncheck};
        // Start of each step within one pass, in ms; a full pass lasts 16600 ms, so the second
        // pass repeats these times offset by 16600.
        long[] stepStarts = {0, 900, 3000, 5200, 7300, 10400, 12500};
        String[] labels = {"", "Your phone", "Your phone", "Friend's phone", "Friend's phone",
                "Friend's phone", "Friend's phone"};

        for (long pass = 0; pass < 2; pass++) {
            for (int step = 0; step < frames.length; step++) {
                long stepStart = pass * 16600 + stepStarts[step];
                // Checked 500 ms into each step, when the step's frame should be fully shown and
                // every other frame hidden.
                advanceTo(stepStart + 500);
                for (int frame = 0; frame < frames.length; frame++) {
                    float alpha = activity.findViewById(frames[frame]).getAlpha();
                    // A delta of 0 demands an exact 1 or 0, so a fade still running at the check
                    // time fails the test.
                    assertEquals("step " + step + ", frame " + frame, frame == step ? 1f : 0f, alpha, 0f);
                }
                // The label keeps the receiver's name until the next pass's send step.
                if (pass == 0 || step > 0) {
                    assertEquals(labels[step], whosePhone.getText().toString());
                }
                // Probing at 1150, 1250 and 1950 ms requires the ripple to appear between 1150 and
                // 1250 ms into the step and to be gone again by 1950.
                if (step == 1 || step == 3) {
                    View stepRipple = step == 1 ? ripple : rippleDownload;
                    advanceTo(stepStart + 1150);
                    assertEquals(View.INVISIBLE, stepRipple.getVisibility());
                    advanceTo(stepStart + 1250);
                    assertEquals(View.VISIBLE, stepRipple.getVisibility());
                    advanceTo(stepStart + 1950);
                    assertEquals(View.INVISIBLE, stepRipple.getVisibility());
                }
            }
        }
    }

    @Test
    public void backButtonClosesTheDemoAndStopsItsLoop() {
        ActivityController<DemoActivity> controller = launch(preview, original);
        DemoActivity activity = controller.get();
        activity.findViewById(R.id.backButton).performClick();
        // isFinishing only reports that finish() was called; the controller below drives the
        // actual teardown.
        assertTrue(activity.isFinishing());

        // Once the closed demo is destroyed, its sequence no longer moves on to the send step.
        controller.pause().stop().destroy();
        // 16600 + 1400 equals the second pass's send step start (16600 + 900) plus the usual 500
        // ms, when a running loop would have shown beforesend.
        advanceTo(16600 + 1400);
        assertEquals(0f, activity.findViewById(R.id.beforesend).getAlpha(), 0f);
    }

    @Test
    public void createStickersOpensTheMarketPage() {
        DemoActivity activity = launch(preview, original).get();
        activity.findViewById(R.id.createstickers).performClick();
        // With activity checks off, the default, Robolectric records the started intent even
        // though no installed app handles market links.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.stickers", started.getDataString());
    }

    @Test
    public void createStickersFallsBackToTheWebPageWhereNoAppTakesMarketLinks() {
        DemoActivity activity = launch(preview, original).get();
        String webPage = "https://play.google.com/store/apps/details?id=com.example.stickers";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // With checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market link fails and only the web page, resolved by
        // the registered browser, can start.
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.createstickers).performClick();
        assertEquals(webPage, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void everyResumeAsksTheBannerForAnAd() {
        ActivityController<DemoActivity> controller = launch(preview, original);
        AdView adView = controller.get().findViewById(R.id.adView);
        // setup() has already resumed the activity once, so a request is expected by now.
        AdRequest first = adView.getLastRequest();
        assertNotNull(first);

        controller.pause().resume();
        assertNotNull(adView.getLastRequest());
        // A different AdRequest object shows that a fresh request was made, not that the first one
        // was kept.
        assertNotSame(first, adView.getLastRequest());
    }
}
