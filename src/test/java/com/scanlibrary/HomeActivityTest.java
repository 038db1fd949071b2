/*
 * Robolectric tests of HomeActivity's camera tab, its dashboard tab and the save step in
 * ScanActivity. Every test starts with the shadow camera TestFiles.JpegCamera holding a 64x48
 * JPEG, a device that reports a flash, and an activity already set up through its controller so
 * that lifecycle steps can be driven by hand. The camera is read by reflection from the first
 * fragment, which is HomeFragment because HomeActivity adds it first.
 */
package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.Activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestFiles.JpegCamera.class)
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() {
        // Set before setup, so the shot taken in each test is this 64x48 picture.
        TestFiles.JpegCamera.jpeg = TestFiles.jpeg(64, 48);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private Bitmap shownBitmap() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgPreview)).getDrawable()).getBitmap();
    }

    private void assertPreviewBack() {
        assertEquals(View.VISIBLE, visibility(R.id.llCPreview));
        assertEquals(View.VISIBLE, visibility(R.id.btnTake));
        assertEquals(View.VISIBLE, visibility(R.id.btnGallery));
        assertEquals(View.INVISIBLE, visibility(R.id.llDoneCancel));
        // An empty preview image shows that the taken picture was dropped, not just hidden.
        assertNull(((ImageView) activity.findViewById(R.id.imgPreview)).getDrawable());
        assertTrue(((ViewGroup) activity.findViewById(R.id.llCPreview)).getChildAt(0) instanceof CameraPreview);
    }

    private Camera camera() {
        // Reads the private camera field of the first fragment, so renaming that field breaks
        // these helpers.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "camera");
    }

    private Camera.Parameters cameraParameters() {
        return camera().getParameters();
    }

    @Test
    public void takePhotoSavesTurnsAndShowsIt() {
        activity.findViewById(R.id.btnTake).performClick();
        File[] photos = Environment.getExternalStorageDirectory()
                .listFiles((dir, name) -> name.matches("Photo\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, photos.length);
        // The 64x48 shot is shown as 48x64, so it was turned a quarter turn before display.
        assertEquals(48, shownBitmap().getWidth());
        assertEquals(64, shownBitmap().getHeight());
        assertEquals(View.VISIBLE, visibility(R.id.llDoneCancel));
        assertEquals(View.GONE, visibility(R.id.llCPreview));
        // Taking the picture must leave the flash off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cameraParameters().getFlashMode());
    }

    @Test
    public void flashTogglesTorchAndIcon() {
        ImageView flash = activity.findViewById(R.id.imageViewFlash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cameraParameters().getFlashMode());
        // The icon is checked by the resource it was created from: flash while the torch is on,
        // flashoff while it is off.
        assertEquals(R.drawable.flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cameraParameters().getFlashMode());
        assertEquals(R.drawable.flashoff, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void galleryPictureIsDownsampledAndShown() throws Exception {
        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Written to the cache folder and returned as a file URI in the pick result.
        File picture = TestFiles.writeJpeg(activity.getCacheDir(), "big.jpg", 1200, 900);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // halved while both halves stay at least 300: 1200x900 -> 600x450
        assertEquals(600, shownBitmap().getWidth());
        assertEquals(450, shownBitmap().getHeight());
        assertEquals(View.VISIBLE, visibility(R.id.llDoneCancel));
    }

    @Test
    public void cancelledPickBringsThePreviewBack() {
        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Pausing around the result mimics the picker covering the screen, so the preview must
        // come back after resume.
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertPreviewBack();
    }

    @Test
    public void doneHandsTheSavedPictureToScanActivity() {
        activity.findViewById(R.id.btnTake).performClick();
        activity.findViewById(R.id.btnDone).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The Image extra must name a non-empty file, which shows that Done saves the picture
        // before leaving.
        assertTrue(new File(scan.getStringExtra("Image")).length() > 0);
        assertEquals("Camera", scan.getStringExtra("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneStaysWhenThePictureCannotBeSaved() throws Exception {
        // Pointing external storage at a plain file makes folder creation under it fail, so saving
        // the picture can't succeed.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("notAFolder", null).toPath());
        activity.findViewById(R.id.btnTake).performClick();
        activity.findViewById(R.id.btnDone).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.btnDone));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stopReleasesTheCameraAndStartOpensItAgain() {
        Camera camera = camera();
        // Stop must release the camera. Restart and resume must open a new one, which the working
        // shot afterwards proves.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        assertPreviewBack();
        activity.findViewById(R.id.btnTake).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.llDoneCancel));
    }

    @Test
    public void cancelAndBackBringThePreviewBack() {
        activity.findViewById(R.id.btnTake).performClick();
        activity.findViewById(R.id.buttonCancel).performClick();
        assertPreviewBack();

        activity.findViewById(R.id.btnTake).performClick();
        // Flash is turned on before back, so the check below proves that back also turns it off.
        activity.findViewById(R.id.imageViewFlash).performClick();
        // On the camera tab, back goes to the fragment's handler, which resets the screen instead
        // of closing the activity.
        activity.onBackPressed();
        assertPreviewBack();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cameraParameters().getFlashMode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dashboardTabShowsTheViewModelTextAndHomeKeepsItsView() {
        Fragment homeFragment = activity.getSupportFragmentManager().getFragments().get(0);
        View cameraScreen = homeFragment.getView();
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        navView.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        // The second fragment is the dashboard, whose whole view is the TextView it builds.
        TextView dashboard = (TextView) activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("This is dashboard fragment", dashboard.getText().toString());
        assertTrue(dashboard.isShown());
        assertFalse(cameraScreen.isShown());

        navView.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves that switching tabs kept the home view rather than recreating it, so
        // its creation code didn't run again.
        assertSame(cameraScreen, homeFragment.getView());
        assertTrue(cameraScreen.isShown());
        assertFalse(dashboard.isShown());
    }

    @Test
    public void scanSaveCopiesThePictureIntoDocScanJpg() throws Exception {
        File picture = TestFiles.writeJpeg(Environment.getExternalStorageDirectory(), "Photo1.jpg", 64, 48);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent().putExtra("Image", picture.getPath())).setup().get();
        scan.findViewById(R.id.btnSave).performClick();
        // The copy keeps the source's name, Photo1.jpg, inside DocScanJpg.
        File saved = new File(Environment.getExternalStorageDirectory(), "DocScanJpg/Photo1.jpg");
        assertTrue(saved.length() > 0);
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}
