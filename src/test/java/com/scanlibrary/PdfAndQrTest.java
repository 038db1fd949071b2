/*
 * Robolectric tests that drive the PDF and QR/barcode screens by clicking their buttons and then
 * check the files, toasts and text those screens produce. The PDF tests put JPEGs under the
 * external storage folder DocScanJpg and read back whatever lands in DocScanPdf. For the scan
 * test, the camera is the TestFiles.JpegCamera shadow: each test sets the static JpegCamera.jpeg
 * before clicking scan, because the shadow hands those bytes straight to the activity's picture
 * callback.
 */
package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import android.os.Environment;
import android.widget.TextView;

import com.scanlibrary.Activity.QrBarcodeScanActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Config swaps Camera's shadow for JpegCamera, so takePicture never waits on hardware and returns
 * the test's bytes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestFiles.JpegCamera.class)
public class PdfAndQrTest {
    /**
     * Robolectric's sandboxed external storage, where every folder these tests write or check is
     * made.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void everyJpegBecomesOnePageOfOneNewPdf() throws Exception {
        // The two pictures have swapped sizes, 64x48 and 48x64, so the pages they become can be
        // told apart by width.
        TestFiles.writeJpeg(new File(root, "DocScanJpg"), "Photo1.jpg", 64, 48);
        TestFiles.writeJpeg(new File(root, "DocScanJpg"), "Photo2.jpg", 48, 64);
        Pdf_Activity activity = Robolectric.buildActivity(Pdf_Activity.class).setup().get();
        activity.findViewById(R.id.btnMakePdf).performClick();
        File[] pdfs = new File(root, "DocScanPdf").listFiles();
        assertEquals(1, pdfs.length);
        // The name must be Scan, eight digits, an underscore, six digits and .pdf.
        assertTrue(pdfs[0].getName().matches("Scan\\d{8}_\\d{6}\\.pdf"));
        assertEquals("Saved " + pdfs[0].getPath(), ShadowToast.getTextOfLatestToast());
        try (PDDocument document = PDDocument.load(pdfs[0])) {
            assertEquals(2, document.getNumberOfPages());
            // Page index 1 must be 48 wide, the width of Photo2, so pictures become pages in file
            // order, each page taking its picture's pixel size.
            assertEquals(48, document.getPage(1).getMediaBox().getWidth(), 0);
        }
    }

    @Test
    public void noJpegWritesNoPdf() {
        // The folder exists but is empty, so this checks an empty folder rather than a missing
        // one.
        new File(root, "DocScanJpg").mkdirs();
        Pdf_Activity activity = Robolectric.buildActivity(Pdf_Activity.class).setup().get();
        activity.findViewById(R.id.btnMakePdf).performClick();
        assertEquals("No scanned pictures to put in a PDF", ShadowToast.getTextOfLatestToast());
        // No output folder should be created when there is nothing to write.
        assertFalse(new File(root, "DocScanPdf").exists());
    }

    @Test
    public void scanShowsTheTextOfAQrCode() throws Exception {
        ActivityController<QrBarcodeScanActivity> controller = Robolectric.buildActivity(QrBarcodeScanActivity.class).setup();
        // The private camera field is read before the lifecycle runs, so the camera opened at
        // setup can be checked for release after the pause.
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        // A full pause, stop, restart and resume cycle must release the old camera, and the scan
        // below then runs on whatever camera resume leaves.
        controller.pause().stop().restart().resume();
        assertTrue(shadowOf(camera).isReleased());
        QrBarcodeScanActivity activity = controller.get();
        // Set before the click, because the shadow reads this static field inside takePicture.
        TestFiles.JpegCamera.jpeg = TestFiles.qrJpeg("https://example.org/scan 42");
        activity.findViewById(R.id.btnScan).performClick();
        TextView result = activity.findViewById(R.id.tvQrResult);
        assertEquals("https://example.org/scan 42", result.getText().toString());

        // A plain white 300x300 picture has no code in it, so the scan must end in the not-found
        // toast.
        TestFiles.JpegCamera.jpeg = TestFiles.jpeg(300, 300);
        activity.findViewById(R.id.btnScan).performClick();
        assertEquals("No QR code or barcode found", ShadowToast.getTextOfLatestToast());
    }
}
