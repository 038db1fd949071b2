package com.scanlibrary.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.scanlibrary.CameraPreview;
import com.scanlibrary.R;

/**
 * Shows the camera preview; Scan takes a picture and shows the text of the QR code or barcode in
 * it.
 */
public class QrBarcodeScanActivity extends AppCompatActivity {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        TextView textViewResult = findViewById(R.id.tvQrResult);

        findViewById(R.id.btnScan).setOnClickListener(v -> camera.takePicture(null, null, (data, cam) -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            String text = bitmap == null ? null : readCode(bitmap);
            if (text == null) {
                Toast.makeText(this, "No QR code or barcode found", Toast.LENGTH_SHORT).show();
            } else {
                textViewResult.setText(text);
            }
            camera.startPreview();
        }));
    }

    /**
     * The text of the code in the picture, or null when none can be read.
     */
    private static String readCode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * The camera is held only while the screen is started, so other apps can open it meanwhile.
     */
    @Override
    protected void onStart() {
        super.onStart();
        camera = Camera.open();
        camera.setDisplayOrientation(90);
        LinearLayout linearLayoutPreview = findViewById(R.id.llQrPreview);
        linearLayoutPreview.removeAllViews();
        linearLayoutPreview.addView(new CameraPreview(this, camera));
    }

    @Override
    protected void onStop() {
        super.onStop();
        camera.release();
    }
}
