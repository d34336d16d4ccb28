/*
 * Checks the FileProvider registered under AUTHORITY against the shared external storage folder.
 * It hands out content URIs whose streams read back the file's bytes, and it rejects files outside
 * its roots. The rejection holds both when a URI is requested directly and when DemoActivity is
 * launched with such a file.
 */
package com.cynomex.imagepreviewchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    static final String AUTHORITY = "com.cynomex.imagepreviewchanger.providerpreviewchanger";

    Context context;

    @Before
    public void setUp() throws IOException {
        // Uses the same folder as DemoActivityTest, so the provider's cached root matches
        // whichever test class runs first.
        DemoActivityTest.useOneExternalStorage();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void servesAFileUnderExternalStorage() throws IOException {
        byte[] bytes = "picture".getBytes(StandardCharsets.UTF_8);
        File file = new File(Environment.getExternalStorageDirectory(), "shared.bin");
        Files.write(file.toPath(), bytes);

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void refusesAFileOutsideItsRoot() throws IOException {
        // The app's internal files folder lies outside the provider's external storage root.
        File outside = new File(context.getFilesDir(), "private.png");
        assertThrows(IllegalArgumentException.class,
                () -> FileProvider.getUriForFile(context, AUTHORITY, outside));

        // Paused as in DemoActivityTest.setUp, because otherwise launching DemoActivity may never
        // return from setup().
        ShadowChoreographer.setPaused(true);
        File preview = DemoActivityTest.image("preview.png", 10, 10, 0xFFFF0000);
        // A valid preview paired with an outside original leaves only the original's path as the
        // cause of the exception.
        assertThrows(IllegalArgumentException.class, () -> DemoActivityTest.launch(preview, outside));
    }
}
