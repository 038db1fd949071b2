/*
 * Builds its view in code as a single centred TextView and binds it to the text LiveData of a
 * DashboardViewModel scoped to this fragment.
 */
package com.scanlibrary.Activity.ui.dashboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Shows the text that DashboardViewModel holds.
 */
public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        DashboardViewModel dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        // The observer is tied to the view's lifecycle, so it is removed when this TextView is
        // destroyed.
        dashboardViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);
        return textView;
    }
}
