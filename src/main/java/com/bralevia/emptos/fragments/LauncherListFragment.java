/*
 * Shows the same launcher catalogue as a card grid, where each card also carries a card image and
 * an icon resource, and only the adapter's apply action responds. Items are built in two passes so
 * installed launchers come before the rest. They are copied into a LauncherAdapter, and the apply
 * listener maps its position back into the items field. The grid slides in once the activity is
 * created, and each start logs an analytics event.
 */
package com.bralevia.emptos.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.ApplyActivity;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;
import com.bralevia.emptos.launcher.LauncherAdapter;
import com.bralevia.emptos.launcher.LauncherItem;
import com.bralevia.emptos.util.AppUtils;

import java.util.ArrayList;

public final class LauncherListFragment extends Fragment {

    final ArrayList<LauncherItem> items = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launcher_list, container, false);
        return view;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be MainActivity, because its toolbar is written directly.
        MainActivity activity = (MainActivity) getActivity();
        activity.toolbar.setTitle(getString(R.string.drawer_launcher));

        // Four parallel arrays are read with the same index i, so each needs at least as many
        // entries as titles.
        String[] titles = getResources().getStringArray(R.array.launcher_titles);
        String[] packages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray card_icons = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray icons = getResources().obtainTypedArray(R.array.launcher_icons);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher));
        recyclerView.setLayoutManager(layoutManager);

        // Installed launchers are listed first
        for (int i = 0; i < titles.length; i++) {
            if (AppUtils.getInstallState(getActivity(), packages[i]).equals(getString(R.string.installed))) {
                LauncherItem card = new LauncherItem(
                        titles[i], card_icons.getResourceId(i, -1), icons.getResourceId(i, -1), true);
                items.add(card);
            }
        }

        for (int i = 0; i < titles.length; i++) {
            // This is the complement of the first pass; together the two place every title exactly
            // once, installed first, each group in resource order.
            if (!AppUtils.getInstallState(getActivity(), packages[i]).equals(getString(R.string.installed))) {
                LauncherItem card = new LauncherItem(
                        titles[i], card_icons.getResourceId(i, -1), icons.getResourceId(i, -1), false);
                items.add(card);
            }
        }

        LauncherAdapter adapter = new LauncherAdapter(getActivity());
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();

        // The adapter reports positions in its own list, which matches items because it was filled
        // from items in the same order.
        adapter.applyListener = new LauncherAdapter.ApplyListener() {
            @Override
            public final void onApply(final int pos) {
                final String name = items.get(pos).appName;

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "View Launcher")
                        .setLabel(name)
                        .build());

                Intent intent = new Intent(getActivity(), ApplyActivity.class);
                intent.putExtra("extra_name", name);
                // Unlike the grid fragment, installed launchers also go to ApplyActivity, which
                // receives the tapped item's installed flag.
                intent.putExtra("extra_installed", items.get(pos).installed);
                getActivity().startActivity(intent);
                }
            };

        recyclerView.setAdapter(adapter);
        // Both typed arrays are recycled once the items are built, since the item constructors
        // were given plain resource IDs.
        card_icons.recycle();
        icons.recycle();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // recyclerView was assigned in onViewCreated, which runs before this callback.
        YoYo.AnimationComposer composer = YoYo.with(Techniques.SlideInUp);
        composer.duration(1000L);
        composer.playOn(recyclerView);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("launcher")
                .build());
    }
}
