/*
 * Robolectric tests of the history screen, which lists DocScanJpg by default and DocScanPdf after
 * its PDF tab is tapped. Each test writes files to the emulated external storage, opens
 * History_Activity through open(), and reads rows from the RecyclerView by child position. setUp
 * makes async tasks run inline, so listings finish during open(); one test swaps the executor to
 * hold them back.
 */
package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * These are the same folder names that ScanActivity and Pdf_Activity write into.
     */
    private final File jpgFolder = new File(Environment.getExternalStorageDirectory(), "DocScanJpg");
    private final File pdfFolder = new File(Environment.getExternalStorageDirectory(), "DocScanPdf");
    private History_Activity activity;

    @Before
    public void setUp() {
        // AsyncTask work then runs on the submitting thread at submit time, so each listing is
        // complete before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        activity = Robolectric.buildActivity(History_Activity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rcViewHistory);
    }

    /** The names the rows show, sorted. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.textViewName)).getText().toString());
        }
        // Sorted because only the set of names is asserted, not the adapter's row order.
        Collections.sort(names);
        return names;
    }

    private View row(int i, int id) {
        return list().getChildAt(i).findViewById(id);
    }

    private void openPdfTab(String... names) throws IOException {
        pdfFolder.mkdirs();
        for (String name : names) {
            // A single byte is enough, since these tests only need the file to exist, not to be a
            // readable PDF.
            Files.write(new File(pdfFolder, name).toPath(), new byte[]{'%'});
        }
        open();
        activity.findViewById(R.id.buttonPdf).performClick();
        idle();
    }

    @Test
    public void jpgTabListsDocScanJpgWithThumbnails() throws Exception {
        TestFiles.writeJpeg(jpgFolder, "Photo1.jpg", 64, 48);
        TestFiles.writeJpeg(jpgFolder, "Photo2.jpg", 64, 48);
        open();
        assertEquals(List.of("Photo1", "Photo2"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoHistory).getVisibility());
        ImageView thumbnail = (ImageView) row(0, R.id.imageView);
        // The thumbnail may arrive after the list. The test polls up to 100 times, 50 ms apart
        // (about five seconds), idling between tries.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void emptyOrMissingFolderShowsNoHistory() {
        // The first open has no DocScanJpg at all; the second has the folder but it is empty. Both
        // must show the same empty state.
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoHistory).getVisibility());
        jpgFolder.mkdirs();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoHistory).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void tapOnNameOrPictureOpensDetail() throws Exception {
        File picture = TestFiles.writeJpeg(jpgFolder, "Photo1.jpg", 64, 48);
        open();
        Intent detail = null;
        // Tapping the name and tapping the thumbnail must both start DetailActivity with the full
        // path and the file name including its extension.
        for (int id : new int[]{R.id.textViewName, R.id.imageView}) {
            row(0, id).performClick();
            detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(picture.getAbsolutePath(), detail.getStringExtra("Image"));
            assertEquals("Photo1.jpg", detail.getStringExtra("FileName"));
        }
        // The last intent is replayed into a real DetailActivity to check that it decodes the
        // picture at its original width of 64.
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("Photo1.jpg", ((TextView) detailActivity.findViewById(R.id.tvFileName)).getText().toString());
        ImageView image = detailActivity.findViewById(R.id.imgDetail);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pdfTabOpensAViewerThroughTheFileProvider() throws Exception {
        openPdfTab("Scan1.pdf", "Scan2.pdf");
        assertEquals(List.of("Scan1", "Scan2"), names());
        row(0, R.id.textViewName).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The viewer receives a content URI from the app's FileProvider with a read grant, not a
        // file path.
        assertEquals("com.elsner.iDocScanner.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Deleting the second row's file without telling the adapter checks that a tap checks the
        // file still exists, and toasts instead of starting a viewer.
        new File(pdfFolder, ((TextView) row(1, R.id.textViewName)).getText() + ".pdf").delete();
        row(1, R.id.imageView).performClick();
        assertEquals("No such file", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, an intent that no activity resolves isn't started, so the view
        // intent finds no handler. The screen then toasts and finishes.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(0, R.id.imageView).performClick();
        assertEquals("There is no any PDF Viewer", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressDeletesAPdfOnlyOnYes() throws Exception {
        openPdfTab("Scan1.pdf");
        row(0, R.id.imageView).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert!!", shadowOf(dialog).getTitle().toString());
        // No must keep both the file and the row; Yes must remove both.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(pdfFolder, "Scan1.pdf").exists());
        assertEquals(1, list().getAdapter().getItemCount());

        row(0, R.id.textViewName).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(pdfFolder, "Scan1.pdf").exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void rowsOnScreenStillDeleteWhileAReloadLists() throws Exception {
        openPdfTab("Scan1.pdf");
        List<Runnable> listings = new ArrayList<>();
        // From here, async tasks are collected but never run. Tapping the JPG tab leaves a listing
        // pending while the PDF rows are still on screen, and deleting one of those rows must
        // still remove its file.
        ShadowPausedAsyncTask.overrideExecutor(listings::add);
        activity.findViewById(R.id.buttonJpg).performClick();
        row(0, R.id.imageView).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(pdfFolder, "Scan1.pdf").exists());
    }

    @Test
    public void backReopensHistory() {
        open();
        activity.onBackPressed();
        // Back doesn't just close the screen: the fragment starts History_Activity again and
        // finishes the current one.
        assertEquals(History_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
