/*
 * Lists every launchable activity on the device in a multiple-choice list. On Send it builds one
 * appfilter item line per checked entry and hands them to a mail chooser addressed to the app's
 * email. apps and the list rows share indexes, since the labels are built from apps in the same
 * order. That lets onClick map checked positions back to activities.
 */
package com.bralevia.emptos.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's launchable apps with check boxes; send mails one appfilter line per checked
 * app.
 */
public final class IconRequestFragment extends Fragment implements View.OnClickListener {

    List<ResolveInfo> apps;
    ListView list;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_request));
        PackageManager packageManager = getActivity().getPackageManager();
        // Matches MAIN plus LAUNCHER, so one app with two launcher activities shows up twice.
        apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ArrayList<String> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager).toString());
        }
        list = (ListView) view.findViewById(R.id.request_list);
        // Multiple choice lets getCheckedItemPositions report each checked row by its position.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, labels));
        view.findViewById(R.id.request_send).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        StringBuilder appfilter = new StringBuilder();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < apps.size(); i++) {
            // Positions never checked read as false from the SparseBooleanArray, so unchecked rows
            // are skipped.
            if (checked.get(i)) {
                ResolveInfo app = apps.get(i);
                // Drawable name from the label: lower-cased, with each run of other characters
                // made one underscore. For example "My-App 2!" gives "my_app_2_".
                String drawable = app.loadLabel(getActivity().getPackageManager()).toString()
                        .toLowerCase().replaceAll("[^a-z0-9]+", "_");
                // One line per app, e.g. <item
                // component="ComponentInfo{com.example/com.example.Main}" drawable="my_app_2_" />.
                appfilter.append("<item component=\"ComponentInfo{")
                        .append(app.activityInfo.packageName).append('/')
                        .append(app.activityInfo.name).append("}\" drawable=\"")
                        .append(drawable).append("\" />\n");
            }
        }
        // With nothing checked, a snackbar asks for a selection and no mail is started.
        if (appfilter.length() == 0) {
            Snackbar.make(view, "Select the apps to request", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.app_email)});
        i.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, appfilter.toString());
        // The chooser lets the user pick the mail app; subject names the pack and the body holds
        // the item lines.
        getActivity().startActivity(Intent.createChooser(i, "Send eMail.."));
    }
}
