/*
 * Puts a single HistoryFragment over the whole content area, with no layout of its own. Every back
 * press goes to that fragment without the default handling, so the fragment alone decides whether
 * the screen closes.
 */
package com.scanlibrary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.scanlibrary.Fragment.HistoryFragment;

/**
 * Hosts HistoryFragment and hands the back key to it.
 */
public class History_Activity extends AppCompatActivity {
    private final HistoryFragment historyFragment = new HistoryFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, historyFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        historyFragment.onBackPressed();
    }
}
