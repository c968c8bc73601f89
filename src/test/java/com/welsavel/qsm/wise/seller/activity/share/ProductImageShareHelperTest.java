/*
 * Saves a head picture, the product picture and a tail picture to the pictures store. It then
 * confirms in an alert whose button opens another app's launcher screen. Robolectric's content
 * resolver records each insert, and the streams registered in advance catch the bytes written for
 * each one. A polling loop moves the main looper on until the alert appears.
 */
package com.welsavel.qsm.wise.seller.activity.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.activity.common.ShareTypeSelectActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ProductImageShareHelperTest {

    @Test
    public void aProductImageIsSharedAsAnImageFile() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(ShareTypeSelectActivity.class).setup().get();
        Bitmap product = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // One stream for each of the three pictures saved.
        ByteArrayOutputStream[] files = new ByteArrayOutputStream[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new ByteArrayOutputStream();
            // The shadow resolver gives successive inserts the ids 1, 2 and 3. Registering a
            // stream at each of those addresses catches the file written for each insert.
            shadowOf(screen.getContentResolver()).registerOutputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (i + 1)), files[i]);
        }
        ProductImageShareHelper helper = new ProductImageShareHelper(screen, Collections.singletonList(product), true);
        helper.setConfirmMsg("图片已保存到相册");
        // The progress dialog is shown before saving starts.
        helper.showSaveProgress();
        helper.saveImagesToAlbum();
        // Up to 100 rounds, each sleeping 20 ms and moving the main looper 100 ms on, so that
        // delayed posts run until the alert shows.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // the head picture, the product picture and the tail picture, each a JPEG in the pictures
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Exactly three inserts: head, product and tail.
        assertEquals(3, saved.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("image/jpeg", saved.get(i).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
            assertEquals((byte) 0xFF, files[i].toByteArray()[0]); // a JPEG file's first bytes: FF D8
            assertEquals((byte) 0xD8, files[i].toByteArray()[1]);
        }
        // Confirming the alert launches the screen whose class name is checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
