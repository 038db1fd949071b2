/*
 * Test helpers that make real JPEG bytes with ImageIO, either a blank white picture or a QR code
 * drawn from a ZXing BitMatrix, and can write them to a file. Both kinds of picture go through the
 * shared encode step. JpegCamera is a Robolectric shadow whose takePicture passes the static jpeg
 * bytes, set by a test, to the JPEG callback.
 */
package com.scanlibrary;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Real JPEG bytes made with the JDK's ImageIO, and a camera that takes them. */
final class TestFiles {
    /** The camera is a device: this one hands takePicture's JPEG callback the bytes a test sets. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every camera and test until something reassigns it; if no
         * test sets it, the callback gets null.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Runs synchronously, so the callback finishes inside the click that asked for the
            // picture; the shutter and raw callbacks are never called, and the Camera argument is
            // null.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    /** A blank white picture. */
    static byte[] jpeg(int width, int height) {
        // RGB with no alpha channel, which the JPEG writer does not take.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // A new image starts with all-zero (black) pixels, so it is filled white.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        return encode(image);
    }

    /** A QR code of the text, black on a white margin. */
    static byte[] qrJpeg(String text) throws WriterException {
        // ZXing scales the code and its quiet-zone margin to fill the requested 300x300, so each
        // matrix cell maps to one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // A set module becomes black (0) and a clear one white (0xFFFFFF).
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return encode(image);
    }

    static File writeJpeg(File dir, String name, int width, int height) throws IOException {
        // The result is not checked, so a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        // Replaces any file of the same name.
        Files.write(file.toPath(), jpeg(width, height));
        return file;
    }

    private static byte[] encode(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The format name "jpg" selects ImageIO's JPEG writer with its default quality.
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked so callers such as jpeg need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
