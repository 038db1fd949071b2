/*
 * Reads both extras from the launching intent and shows them once, in onCreate, decoding the
 * picture straight from its file path.
 */
package com.scanlibrary;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one scanned picture, the "Image" extra, with its name, the "FileName" extra.
 */
public class DetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ImageView imageView = findViewById(R.id.imgDetail);
        // For an unreadable or non-image file, decodeFile yields null, which leaves the image view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("Image")));
        TextView textView = findViewById(R.id.tvFileName);
        textView.setText(getIntent().getStringExtra("FileName"));
    }
}
