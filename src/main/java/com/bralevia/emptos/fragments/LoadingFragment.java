/*
 * Placeholder screen that shows the activity's shared progress spinner while its view exists and
 * hides it again when the view is torn down; it also logs an analytics event on each start.
 */
package com.bralevia.emptos.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.R;

public final class LoadingFragment extends Fragment {

    ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        return view;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner lives in the activity layout, not in this fragment's view, so it is looked
        // up through getActivity().
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "open")
                .setLabel("loading")
                .build());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // INVISIBLE hides the spinner but keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
