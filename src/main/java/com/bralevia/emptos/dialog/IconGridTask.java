/*
 * Loads the icon pack's drawable ids off the main thread. It then fills the given grid with one
 * image view per id on the main thread. The grid is passed in at construction, while context is a
 * public field read in both steps.
 */
package com.bralevia.emptos.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralevia.emptos.fragments.IconsFragment;

import java.util.ArrayList;

/**
 * Fills the changelog dialog's grid with the images of the icon list.
 */
public final class IconGridTask extends AsyncTask<Void, Void, ArrayList<Integer>> {

    public Context context;
    final GridView gridView;

    public IconGridTask(GridView gridView, MaterialDialog dialog) {
        this.gridView = gridView;
    }

    @Override
    protected ArrayList<Integer> doInBackground(Void... params) {
        // Runs on a background thread; the resource lookup in getIcons does not touch views.
        return IconsFragment.getIcons(context);
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> icons) {
        gridView.setAdapter(new ArrayAdapter<Integer>(context, 0, icons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when the grid offers one; this works because every cell
                // is an ImageView. Resource 0 is passed as the adapter's layout, which getView
                // never uses.
                ImageView image = convertView == null
                        ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(getItem(position));
                return image;
            }
        });
    }
}
