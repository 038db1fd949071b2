/*
 * Captures one document image, either with the device camera through the legacy
 * android.hardware.Camera API or picked from the gallery, shows it for review, and on Done saves
 * it as a JPEG and hands its path to ScanActivity. The static bitmap field carries the current
 * image through the flow; null means nothing is held yet, and onResume uses that to decide whether
 * to restore the capture controls. The camera is opened in onCreateView, released in onStop and
 * reopened in onStart, and every exit path (pause, stop, back, a finished capture) turns the torch
 * off by setting flashStatus to true before calling toggleFlash. The buttons switch visibility
 * between the live preview with capture controls and the captured image with Done and Cancel.
 */
package com.scanlibrary.Activity.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.CameraPreview;
import com.scanlibrary.OnBackPressed;
import com.scanlibrary.ProgressDialogFragment;
import com.scanlibrary.R;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Util.CustomProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The onBackPressed implementation below resets the screen to the live preview instead of leaving
 * it.
 */
public class HomeFragment extends Fragment implements OnBackPressed {
    private Camera camera;
    private CameraPreview cameraPreview;
    private LinearLayout linearLayoutPreview;
    private Button buttonGallery, buttonTake;
    private Camera.Parameters params;
    private Camera.PictureCallback callback;
    private RelativeLayout layoutDoneCancel;
    private RelativeLayout relativeLayout;
    private ImageButton buttonCancel, buttonDone;
    private ImageView imageView;
    private ImageView imageViewFlash;
    private BottomNavigationView bottomNavigationView;
    /**
     * Request code for the gallery pick; onActivityResult only handles results carrying this code.
     */
    private final int select_photo = 1;
    private ProgressDialogFragment progressDialogFragment;
    AdView bannerAdView;
    String imageSource = "";
    private Context context;
    /**
     * Static, so the image outlives a single fragment instance; initView and the shutter click
     * reset it to null.
     */
    public static Bitmap bitmap;
    /**
     * Tracks the torch as toggleFlash last set it; true means on.
     */
    private boolean flashStatus = false;
    ProgressDialog progressDialog;


    View root;

    private static final int OPEN_THING = 99;

    /**
     * Decodes in two passes over two separate streams, because the first pass consumes its stream
     * while reading only the image bounds.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With this flag the first decode fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves until one more halving would drop either side below requiredSize; for a 4000x3000
        // image and 300 it goes 2000x1500, 1000x750, 500x375, then stops because 250 is below 300,
        // giving scale 8.
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The sample size is a power of two, so the second decode returns roughly width and height
        // divided by scale.
        o2.inSampleSize = scale;
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);

        // Read once here and captured by the flash click listener below.
        boolean hasFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        initView();
        // Keeps the screen on while the live preview is showing.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = getActivity();
        camera = Camera.open();
        // Rotates only the on-screen preview to portrait; the JPEG data is rotated separately in
        // the picture callback.
        camera.setDisplayOrientation(90);
        cameraPreview = new CameraPreview(context, camera);
        linearLayoutPreview.addView(cameraPreview);
        bannerAdView = root.findViewById(R.id.bannerAdView);

        // Cached parameters that toggleFlash edits and writes back to the camera.
        params = camera.getParameters();
        callback = getPictureCallback();
        layoutDoneCancel.setVisibility(View.INVISIBLE);

        buttonTake.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                progressDialog = new ProgressDialog(getActivity());
                // Not cancellable, so it stays until the picture callback dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();

                bitmap = null;
                // Only the JPEG callback (third argument) is set; the shutter and raw callbacks
                // are null.
                camera.takePicture(null, null, callback);

                buttonTake.setVisibility(View.INVISIBLE);
                imageViewFlash.setVisibility(View.INVISIBLE);
                buttonGallery.setVisibility(View.INVISIBLE);

            }
        });


        imageViewFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing on devices that report no camera flash.
                if (hasFlash)
                    toggleFlash();
            }

        });

        buttonGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This string becomes the status extra sent to ScanActivity, alongside "Camera"
                // set by the picture callback.
                imageSource = "Gallary";
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, select_photo);

                // The controls are hidden before the picker returns; if nothing is picked,
                // onResume brings them back as long as bitmap is still null.
                imageView.setVisibility(View.VISIBLE);
                linearLayoutPreview.setVisibility(View.INVISIBLE);
                buttonGallery.setVisibility(View.INVISIBLE);
                buttonTake.setVisibility(View.INVISIBLE);
                imageViewFlash.setVisibility(View.INVISIBLE);
            }

        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden so the image cannot be saved twice while this runs, and shown again if
                // saving fails.
                buttonDone.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);

                // Writes the static bitmap to a new file; a null name means the write failed.
                String name = makeBitmapPath(bitmap);
                if (name == null) {
                    Toast.makeText(getActivity(), "Could not save the picture", Toast.LENGTH_LONG).show();
                    buttonDone.setVisibility(View.VISIBLE);
                    buttonCancel.setVisibility(View.VISIBLE);
                    return;
                }

                final CustomProgress custom = new CustomProgress(getActivity());
                // startActivity returns without waiting, so this progress view appears only
                // briefly before it is dismissed.
                custom.show();

                Intent intent = new Intent(getActivity(), ScanActivity.class);
                intent.putExtra("Image", name);
                intent.putExtra("status", imageSource);
                // Passes the saved file path as "Image" and the source as "status".
                startActivity(intent);
                custom.dismiss();
                // Finishing the host activity means returning from ScanActivity does not land back
                // on this screen.
                getActivity().finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dropping the image lets onResume treat the screen as empty again.
                bitmap = null;
                imageView.setImageResource(0);
                layoutDoneCancel.setVisibility(View.INVISIBLE);

                buttonTake.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                imageViewFlash.setVisibility(View.VISIBLE);
                buttonGallery.setVisibility(View.VISIBLE);
                linearLayoutPreview.setVisibility(View.VISIBLE);

                // The same cameraPreview instance is removed and re-added, leaving it as the
                // container's only child.
                linearLayoutPreview.removeAllViews();
                linearLayoutPreview.addView(cameraPreview);
            }
        });

        return root;
    }


    /**
     * The file name has one-second resolution, so two saves in the same second write to the same
     * file. When the write fails it logs and returns null.
     */
    private String makeBitmapPath(Bitmap bitmap) {
        // The pattern yields 8 date digits, an underscore and 6 time digits, so names look like
        // Photo + that + .jpg.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String currentDateandTime = sdf.format(new Date());

        // Files go straight into the root of external storage, with no subfolder.
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path, "Photo" + currentDateandTime + ".jpg");
        // try-with-resources closes the stream on both the success and the failure paths.
        try (OutputStream fOut = new FileOutputStream(file)) {
            // compress reports a failed write by returning false, not by throwing.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                throw new IOException("Could not write " + file.getPath());
            }
            fOut.flush();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            return null;
        }
        return file.getPath();
    }

    /**
     * Toggles the torch on or off.
     */
    private void toggleFlash() {

        // Both branches need camera and params to be non-null; otherwise flashStatus and the icon
        // stay as they were.
        if (flashStatus) {

            if (camera != null && params != null) {
                // The off branch reloads the parameters from the camera, while the on branch below
                // reuses the cached ones.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                // Preview stops after takePicture, and the picture callback reaches this branch,
                // so this restarts the preview for the next shot.
                camera.startPreview();
                flashStatus = false;
                imageViewFlash.setImageResource(R.drawable.flashoff);
            }

        } else {

            if (camera != null && params != null) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                flashStatus = true;
                imageViewFlash.setImageResource(R.drawable.flash);
            }
        }
    }

    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                imageSource = "Camera";
                Log.d("Arlo", "start");
                // decodeByteArray returns null for data it cannot decode, which skips the rotation
                // below.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // Rotates the JPEG by 90 degrees to match the portrait preview; filtering is
                    // on to smooth the result.
                    matrix.preRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                imageView.setVisibility(View.VISIBLE);
                // The returned path is not kept; Done calls makeBitmapPath again and uses that
                // file's path.
                makeBitmapPath(bitmap);
                imageView.setImageBitmap(bitmap);

                linearLayoutPreview.setVisibility(View.GONE);

                // Setting true forces toggleFlash into its off branch whatever the torch state
                // was, which also restarts the preview; the cached params are then marked off as
                // well.
                flashStatus = true;
                toggleFlash();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                layoutDoneCancel.setVisibility(View.VISIBLE);
                // Closes the dialog opened by the shutter click.
                progressDialog.dismiss();


            }

        };
    }

    private void initView() {
        // Clears any image left in the static field from an earlier instance; root must already be
        // inflated for the lookups below.
        bitmap = null;
        layoutDoneCancel = root.findViewById(R.id.llDoneCancel);
        buttonCancel = root.findViewById(R.id.buttonCancel);
        linearLayoutPreview = root.findViewById(R.id.llCPreview);
        buttonGallery = root.findViewById(R.id.btnGallery);
        buttonDone = root.findViewById(R.id.btnDone);
        buttonTake = root.findViewById(R.id.btnTake);
        imageView = root.findViewById(R.id.imgPreview);
        imageViewFlash = root.findViewById(R.id.imageViewFlash);


        buttonTake.setVisibility(View.VISIBLE);
        buttonGallery.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the shown image for every result, including a cancelled pick.
        imageView.setImageResource(0);
        if (requestCode == select_photo && resultCode == Activity.RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                // Scales the picked image down by powers of two until one more halving would take
                // a side below 300 pixels; a null result or any exception ends in the same toast.
                Bitmap photo = decodeUri(getActivity(), imageUri, 300);
                if (photo != null) {
                    bitmap = photo;
                    imageView.setImageBitmap(bitmap);
                    layoutDoneCancel.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "Could not open the picture", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not open the picture", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the platform android.app FragmentManager of the host activity rather than the androidx
     * one.
     */
    protected void showProgressDialog(String message) {
        progressDialogFragment = new ProgressDialogFragment(message);
        FragmentManager fm = getActivity().getFragmentManager();
        progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());
    }

    protected void dismissDialog() {
        // Relies on showProgressDialog having run first, since it uses the fragment stored there.
        progressDialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forces the torch off whenever the fragment leaves the foreground.
        flashStatus = true;
        toggleFlash();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        linearLayoutPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The capture controls come back only when no image is held; a captured or picked image
        // stays on screen for review.
        if (bitmap == null) {
            linearLayoutPreview.setVisibility(View.VISIBLE);
            layoutDoneCancel.setVisibility(View.INVISIBLE);
            buttonTake.setVisibility(View.VISIBLE);
            buttonGallery.setVisibility(View.VISIBLE);
            imageViewFlash.setVisibility(View.VISIBLE);
            linearLayoutPreview.setVisibility(View.VISIBLE);
            linearLayoutPreview.removeAllViews();
            linearLayoutPreview.addView(cameraPreview);
        }
    }

    /**
     * onStop releases the camera for other apps, so coming back opens it again with a new preview.
     */
    @Override
    public void onStart() {
        super.onStart();
        // camera is null only after onStop, so the first start after onCreateView, which already
        // opened the camera, skips this block.
        if (camera == null) {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            params = camera.getParameters();
            cameraPreview = new CameraPreview(context, camera);
            linearLayoutPreview.removeAllViews();
            linearLayoutPreview.addView(cameraPreview);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The torch is turned off before release, while the camera is still usable, and nulling
        // the field lets onStart reopen it.
        flashStatus = true;
        toggleFlash();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.release();
        camera = null;
    }

    @Override
    public void onBackPressed() {
        // Returns the view to the live preview with its capture controls and the torch off; the
        // static bitmap is left unchanged.
        flashStatus = true;
        toggleFlash();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        imageView.setImageResource(0);
        layoutDoneCancel.setVisibility(View.INVISIBLE);

        buttonTake.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageViewFlash.setVisibility(View.VISIBLE);
        buttonGallery.setVisibility(View.VISIBLE);
        linearLayoutPreview.setVisibility(View.VISIBLE);


        linearLayoutPreview.removeAllViews();
        linearLayoutPreview.addView(cameraPreview);


    }

}
