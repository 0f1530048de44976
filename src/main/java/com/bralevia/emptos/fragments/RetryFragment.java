/*
 * Offers a retry button when wallpapers are not available, and moves to the wallpaper screen once
 * WallpaperCache holds items. A click hides the button and text, then either opens
 * WallpaperFragment at once from the cached list, or starts ThemeApp.fetchWallpapers and checks
 * the cache again five seconds later through the handler. The activity's shared spinner is shown
 * during the wait and hidden in onDestroyView, where pending checks are also removed.
 */
package com.bralevia.emptos.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;
import com.bralevia.emptos.ThemeApp;
import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperItem;

import java.util.ArrayList;

public final class RetryFragment extends Fragment implements View.OnClickListener {

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so the delayed check
     * runs on that thread.
     */
    Handler handler = new Handler();
    Button retryButton;
    TextView retryText;
    ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
        return view;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity activity = (MainActivity) getActivity();
        activity.toolbar.setTitle(getString(R.string.retry));
        Bundle bundle = super.getArguments();
        retryText = (TextView) view.findViewById(R.id.text_retry);
        retryButton = (Button) view.findViewById(R.id.button_retry);
        // The spinner belongs to the activity layout and is shared with other screens.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        retryButton.setOnClickListener(this);
        // Optional argument text replaces the default retry message.
        if (bundle != null) {
            if (bundle.get("") != null) {
                retryText.setText(bundle.getString(""));
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("retry")
                .build());
    }

    @Override
    public final void onClick(View view) {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        retryText.setVisibility(View.INVISIBLE);
        // A non-null cache must also be non-empty, because get(0) throws IndexOutOfBoundsException
        // on an empty list. Only the first item's data is passed on, under the key that
        // WallpaperFragment reads.
        if (WallpaperCache.items != null) {
            progressBar.setVisibility(View.GONE);
            Fragment fragment = new WallpaperFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
            fragment.setArguments(bundle);
            ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ThemeApp.fetchWallpapers();

            // Check again once the fetch has had time to finish
            Runnable r = new Runnable() {
                @Override
                public final void run() {
                    Fragment fragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    // A snapshot of the cache; the null check below reads the field again.
                    ArrayList<WallpaperItem> wallpaper = WallpaperCache.items;

                    // If the cache is still null and the fragment is attached, it replaces itself
                    // with a fresh RetryFragment; otherwise the hidden controls are shown again.
                    if (WallpaperCache.items == null) {
                        if (isAdded()) {
                            ((MainActivity) getActivity()).showFragment(
                                    new RetryFragment(), "retry", false, 99,
                                    getString(R.string.retry));
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            retryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bundle.putSerializable("WallpaperFrag_data", wallpaper.get(0).data);
                        fragment.setArguments(bundle);
                        ((MainActivity) getActivity()).showFragment(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            // Removed in onDestroyView, so it never runs after the view is gone.
            handler.postDelayed(r, 5000L);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        progressBar.setVisibility(View.GONE);
        // A null token matches every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
