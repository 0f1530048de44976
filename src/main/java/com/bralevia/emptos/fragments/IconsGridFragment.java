/*
 * Shows a grid of drawable icons whose resource IDs arrive as a serialized ArrayList under the
 * "IconsGrid" argument, and reacts to taps on them. onCreate reads the list. onViewCreated wraps
 * each ID in an IconItem and hands them to an IconAdapter in the same order, so an adapter
 * position indexes the same list in onItemClick. A tap either applies the icon when
 * IconSettings.enabled is set, or looks up the icon's name through IconDatabase, logs an analytics
 * event and shows the name and image in a dialog.
 */
package com.bralevia.emptos.fragments;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.R;
import com.bralevia.emptos.core.icon.IconApplier;
import com.bralevia.emptos.core.icon.IconDatabase;
import com.bralevia.emptos.core.icon.IconSettings;
import com.bralevia.emptos.launcher.IconAdapter;
import com.bralevia.emptos.launcher.IconItem;
import com.bralevia.emptos.launcher.ItemClickListener;
import com.bralevia.emptos.util.ThemeUtils;

import java.util.ArrayList;

public final class IconsGridFragment extends Fragment implements ItemClickListener {

    RecyclerView recyclerView;
    private ArrayList<Integer> icons;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying an ArrayList under "IconsGrid"; with no arguments
        // getArguments() returns null and this line throws. The cast is unchecked, so an entry
        // that is not an Integer fails only later, when it is read.
        icons = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icons_grid, container, false);
        return view;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The column count comes from a resource integer, so it can differ by screen
        // configuration.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<IconItem> iconItems =  new ArrayList<IconItem>();
        // The size check only skips a loop that would run zero times anyway; an empty list gives
        // an empty grid.
        if (icons.size() != 0) {
            for (int i = 0; i < icons.size(); i++) {
                iconItems.add(new IconItem(icons.get(i)));
            }
        }
        IconAdapter adapter = new IconAdapter(getActivity());
        adapter.items.clear();
        adapter.items.addAll(iconItems);
        adapter.notifyDataSetChanged();
        // Taps reach onItemClick through this listener, carrying the adapter position.
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(int position) {
        Integer icon = icons.get(position);

        if (IconSettings.enabled){
            // Apply mode is switched off through setEnabled(false) before IconApplier.apply
            // receives the activity and the tapped resource ID.
            IconSettings.setEnabled(false);
            IconApplier.apply(getActivity(), icon);
        } else {
            new IconDatabase(getActivity());
            // The name is read from the cursor's current row without moving it, from the
            // SUGGEST_COLUMN_TEXT_1 column; a null cursor throws NullPointerException here and
            // lands in the catch block.
            Cursor c = IconDatabase.getIconCursor(icon);
            try {
                String name = c.getString(c
                        .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                        .send(new HitBuilders.EventBuilder("UX", "View Icon")
                        .setLabel(name)
                        .build());

                // The dialog theme follows the app theme type: 0 gives the light dialog, any other
                // value the dark one.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.dialog_icon, false)
                        .theme(ThemeUtils.getThemeType(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK)
                        .positiveText(R.string.close)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public final void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                // The custom layout supplies the name text and image views, which are filled with
                // the looked-up name and the tapped resource ID before the dialog is shown.
                View v = dialog.getCustomView();
                TextView iconName = (TextView) v.findViewById(R.id.icon_name);
                ImageView iconImage = (ImageView) v.findViewById(R.id.icon);
                iconName.setText(name);
                iconImage.setImageResource(icon);
                dialog.show();

            } catch (Exception e) {
                // Any exception from the lookup, the analytics call or the dialog setup ends here
                // and shows a long snackbar instead of the dialog.
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
                        .findViewById(android.R.id.content),
                        R.string.icon_dialog_not_found,
                        Snackbar.LENGTH_LONG)
                        .show();
            } finally {
                // Closing in finally releases the cursor on both paths; the null check covers a
                // lookup that returned no cursor.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
