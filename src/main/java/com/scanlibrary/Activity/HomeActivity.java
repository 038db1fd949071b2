/*
 * Switches a bottom navigation bar between two fragments that stay alive in one container, and
 * passes the back key to whichever one is showing. onCreate adds both fragments and hides the
 * dashboard. The listener swaps their visibility and records the visible one in shown, which
 * onBackPressed reads.
 */
package com.scanlibrary.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.Activity.ui.dashboard.DashboardFragment;
import com.scanlibrary.Activity.ui.home.HomeFragment;
import com.scanlibrary.OnBackPressed;
import com.scanlibrary.R;

/**
 * Hosts the camera and the dashboard as two tabs. Both fragments are added once and only hidden
 * or shown, because HomeFragment opens the camera when its view is created.
 */
public class HomeActivity extends AppCompatActivity {
    private final Fragment homeFragment = new HomeFragment();
    private final Fragment dashboardFragment = new DashboardFragment();
    /**
     * Starts as homeFragment because the first transaction leaves only that fragment visible. It
     * must be updated after every swap, or the next hide would target the fragment that is already
     * hidden.
     */
    private Fragment shown = homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.nav_host_fragment, homeFragment)
                .add(R.id.nav_host_fragment, dashboardFragment)
                .hide(dashboardFragment)
                .commit();

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            // Any item other than the home item selects the dashboard.
            Fragment next = item.getItemId() == R.id.navigation_home ? homeFragment : dashboardFragment;
            getSupportFragmentManager().beginTransaction().hide(shown).show(next).commit();
            shown = next;
            // Returning true lets the bar mark the tapped item as selected.
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        if (shown instanceof OnBackPressed) {
            ((OnBackPressed) shown).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
