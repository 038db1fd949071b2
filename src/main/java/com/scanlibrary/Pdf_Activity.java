/*
 * Builds the PDF on the main thread when the button is clicked. It lists the JPEGs in the scan
 * folder, sorts them, gives each one a page sized to the picture, and saves the document under a
 * timestamped name. A toast reports the outcome.
 */
package com.scanlibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Puts every JPEG of DocScanJpg, one a page, into one new PDF in DocScanPdf.
 */
public class Pdf_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        findViewById(R.id.btnMakePdf).setOnClickListener(v -> makePdf());
    }

    private void makePdf() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Matches names ending in .jpg or .jpeg in any letter case. listFiles returns null for a
        // missing or unreadable folder, and the next check treats that like an empty one.
        File[] jpegs = new File(path + "/DocScanJpg/").listFiles((dir, name) -> name.matches("(?i).*\\.jpe?g"));
        if (jpegs == null || jpegs.length == 0) {
            Toast.makeText(this, "No scanned pictures to put in a PDF", Toast.LENGTH_LONG).show();
            return;
        }
        // File sorts by path name, so pages follow the file names in lexicographic order; for
        // example, Photo10.jpg comes before Photo2.jpg.
        Arrays.sort(jpegs);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        File folder = new File(path + "/DocScanPdf/");
        // The result is ignored. If the folder can't be made, save throws and the catch reports
        // it.
        folder.mkdirs();
        File pdf = new File(folder, "Scan" + sdf.format(new Date()) + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (File jpeg : jpegs) {
                PDImageXObject image;
                try (InputStream in = new FileInputStream(jpeg)) {
                    image = JPEGFactory.createFromStream(document, in);
                }
                // The page is exactly the image's pixel size in PDF units, so drawing at the
                // origin with no scale fills it.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(image, 0, 0);
                }
            }
            document.save(pdf);
            Toast.makeText(this, "Saved " + pdf.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not write " + pdf.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
