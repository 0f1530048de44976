/*
 * Shows one row per wallpaper URL of its arguments, named by the URL's last path segment. A tap
 * starts a background thread. The thread downloads that image into the app's wallpaper folder
 * under the same name, sets the saved file as the device wallpaper, and posts a success or failure
 * snackbar back through the handler made with the fragment.
 */
package com.bralevia.emptos.fragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralevia.emptos.R;
import com.bralevia.emptos.ThemeApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the wallpapers whose URLs come under "WallpaperFrag_data"; a tap saves that image into the
 * app's folder and sets it as the device wallpaper.
 */
public final class WallpaperFragment extends Fragment implements AdapterView.OnItemClickListener {

    ArrayList<String> wallpapers;
    /**
     * Made on the thread that constructs the fragment, the main one, so posts from the download
     * thread run where views may be touched.
     */
    final Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        wallpapers = (ArrayList<String>) getArguments().getSerializable("WallpaperFrag_data");
        ArrayList<String> names = new ArrayList<>();
        for (String url : wallpapers) {
            // For example ".../walls/sea.jpg" is listed as "sea.jpg".
            names.add(Uri.parse(url).getLastPathSegment());
        }
        ListView list = (ListView) view.findViewById(R.id.wallpaper_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final String url = wallpapers.get(position);
        // Taken before the thread starts; the application context stays valid after the activity
        // goes away.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try (InputStream in = new URL(url).openStream()) {
                    // The file is named after the URL's last segment, so two URLs ending in the
                    // same name write the same file, the later one overwriting.
                    File file = new File(ThemeApp.getDirectory(), Uri.parse(url).getLastPathSegment());
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream, which ends the copy; it returns 0 only
                        // for an empty buffer.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The wallpaper is set from the saved copy, read in a second stream after the
                    // output is closed and flushed.
                    try (InputStream saved = new FileInputStream(file)) {
                        WallpaperManager.getInstance(context).setStream(saved);
                    }
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    done = false;
                }
                final String message = done ? "Wallpaper Set Successfully" : "Wallpaper Could Not Be Set";
                // The snackbar is shown on the main thread, anchored to the tapped row's view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
