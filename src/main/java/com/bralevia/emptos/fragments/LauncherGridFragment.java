/*
 * Lists alternative launchers from parallel resource arrays as cards in a grid, with installed
 * launchers first, and opens or applies a launcher when its card is tapped. onViewCreated builds
 * the items field and copies it into an AltLauncherAdapter, so adapter positions index that same
 * list in onItemClick. onActivityCreated slides the grid in once the view exists, and onStart logs
 * a screen-open analytics event.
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
import com.bralevia.emptos.launcher.AltLauncherAdapter;
import com.bralevia.emptos.launcher.AltLauncherItem;
import com.bralevia.emptos.launcher.ItemClickListener;
import com.bralevia.emptos.util.AppUtils;

import java.util.ArrayList;

public final class LauncherGridFragment extends Fragment implements ItemClickListener {

    /**
     * Shared by onViewCreated, which fills it, and onItemClick, which reads it by adapter
     * position.
     */
    final ArrayList<AltLauncherItem> items = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launcher_list, container, false);
        return view;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be MainActivity, because its toolbar is set directly; any other host
        // throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        activity.toolbar.setTitle(getString(R.string.drawer_launcher));

        // titles and packages are read with the same index, so packages needs at least as many
        // entries as titles.
        String[] titles = getResources().getStringArray(R.array.launcher_titles);
        String[] packages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray card_icons = getResources().obtainTypedArray(R.array.launcher_card_icons);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher));
        recyclerView.setLayoutManager(layoutManager);

        // Installed launchers are listed first
        for (int i = 0; i < titles.length; i++) {
            // An entry counts as installed when the state string from AppUtils equals the
            // installed string resource. The second loop takes the complement, so every title
            // lands in exactly one group and keeps its resource order within it: for titles A, B,
            // C with only C installed, the order is C, A, B.
            if (AppUtils.getInstallState(getActivity(), packages[i]).equals(getString(R.string.installed))) {
                AltLauncherItem card = new AltLauncherItem(
                        titles[i], packages[i], true);
                items.add(card);
            }
        }

        for (int i = 0; i < titles.length; i++) {
            if (!AppUtils.getInstallState(getActivity(), packages[i]).equals(getString(R.string.installed))) {
                AltLauncherItem card = new AltLauncherItem(
                        titles[i], packages[i], false);
                items.add(card);
            }
        }

        AltLauncherAdapter adapter = new AltLauncherAdapter(getActivity());
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.clickListener = this;

        recyclerView.setAdapter(adapter);
        // A TypedArray has to be recycled once it is no longer needed.
        card_icons.recycle();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so recyclerView is already assigned; the grid slides up over
        // one second.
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

    @Override public final void onItemClick(int pos) {
        final String name = items.get(pos).appName;

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UX", "View Launcher")
                .setLabel(name)
                .build());

        // A launcher that is not installed opens ApplyActivity with its name and a false installed
        // flag; an installed one is launched through AppUtils with the item's appName.
        if (!items.get(pos).installed) {
            Intent intent = new Intent(getActivity(), ApplyActivity.class);
            intent.putExtra("extra_name", name);
            intent.putExtra("extra_installed", items.get(pos).installed);
            getActivity().startActivity(intent);
        } else {
            AppUtils.launchApp(getActivity(), items.get(pos).appName);
        }
    }
}
