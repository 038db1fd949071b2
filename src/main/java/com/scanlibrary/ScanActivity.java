/*
 * Decodes the picture at the extra's path once, in onCreate, and Save re-encodes that same bitmap.
 * The saved copy is therefore a fresh JPEG at quality 100, not a byte copy of the source file. A
 * successful save closes the screen; a failed one keeps it open and shows an error toast.
 */
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the JPEG at the "Image" extra. Save writes it under the same name into DocScanJpg, where
 * the history lists it.
 */
public class ScanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        File image = new File(getIntent().getStringExtra("Image"));
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        ImageView imageView = findViewById(R.id.scannedImage);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.btnSave).setOnClickListener(v -> {
            File folder = new File(Environment.getExternalStorageDirectory(), "DocScanJpg");
            folder.mkdirs();
            File file = new File(folder, image.getName());
            try (OutputStream fOut = new FileOutputStream(file)) {
                // compress reports failure by returning false rather than by throwing. The false
                // is turned into an exception so that it reaches the same error toast as a failed
                // open.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    throw new IOException("Could not write " + file.getPath());
                }
                Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
                finish();
            } catch (IOException e) {
                Toast.makeText(this, "Could not save " + file.getPath(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
