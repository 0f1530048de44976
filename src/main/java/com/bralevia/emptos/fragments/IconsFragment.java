/*
 * The icons screen. On first creation it reads the pack's drawable ids from R.array.icons through
 * getIcons and passes them as the "IconsGrid" argument to a child IconsGridFragment placed in
 * icons_frame. getIcons is static, so other code can read the same list with any context.
 */
package com.bralevia.emptos.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;

import java.util.ArrayList;

/**
 * The icons screen: one IconsGridFragment holding every drawable of R.array.icons.
 */
public final class IconsFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_icons));
        // On re-creation the child fragment manager restores the grid, so it is only added once.
        if (savedInstanceState == null) {
            Fragment grid = new IconsGridFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("IconsGrid", getIcons(getActivity()));
            // The ids travel as a Serializable ArrayList argument, which survives the fragment
            // being re-created.
            grid.setArguments(arguments);
            getChildFragmentManager().beginTransaction().replace(R.id.icons_frame, grid).commit();
        }
    }

    /**
     * The drawable ids of the icon pack, R.array.icons.
     */
    public static ArrayList<Integer> getIcons(Context context) {
        ArrayList<Integer> icons = new ArrayList<>();
        TypedArray array = context.getResources().obtainTypedArray(R.array.icons);
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not resources come back as 0, so the list keeps one element per
            // array entry, e.g. three entries give three ids.
            icons.add(array.getResourceId(i, 0));
        }
        // The TypedArray must be recycled after use; the ids were already copied into the list.
        array.recycle();
        return icons;
    }
}
