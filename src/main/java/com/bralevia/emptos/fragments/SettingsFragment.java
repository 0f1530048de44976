/*
 * Builds the settings screen from an XML preference resource and wires each entry to an action:
 * clearing the image cache or the app directory, choosing an app theme, and showing a changelog
 * dialog, with the app's version name shown as a summary. onCreateView tints the list background
 * by the themetype resource. onCreate resolves each preference by key and attaches click
 * listeners. formatSize turns the byte counts from ThemeApp into readable summaries, both at
 * creation and after each clear. onStart logs an analytics event each time the screen starts.
 */
package com.bralevia.emptos.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;
import com.bralevia.emptos.ThemeApp;
import com.bralevia.emptos.dialog.IconGridTask;
import com.bralevia.emptos.util.ThemeUtils;

public final class SettingsFragment extends PreferenceFragment {

    /**
     * A PreferenceFragment subclass needs a public no-argument constructor so the system can
     * recreate it.
     */
    public SettingsFragment() {}

    private final int firstOption = Integer.valueOf(1);
    private final int secondOption = Integer.valueOf(2);
    private final int thirdOption = Integer.valueOf(1);

    @Override
    public final void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("settings")
                .build());
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // themetype 0 paints the light background and 1 the dark one; any other value keeps the
        // default background.
        if (getResources().getInteger(R.integer.themetype) == 0)
            v.setBackgroundColor(getResources().getColor(R.color.back_material_light));
        if (getResources().getInteger(R.integer.themetype) == 1)
            v.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
        return v;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Preferences are looked up by the keys in the XML resource; a missing key yields null,
        // and the later setSummary or listener call then throws.
        PreferenceCategory category = (PreferenceCategory) findPreference("category_second");
        final Preference cacheOption = findPreference(getString(R.string.pref_cache));
        final Preference directoryOption = findPreference(getString(R.string.pref_directory));
        final Preference versionOption = findPreference(getString(R.string.pref_version));
        final Preference changelogOption = findPreference(getString(R.string.pref_changelog));
        final Preference themeOption = findPreference(getString(R.string.pref_theme));

        // A fixed light or dark theme leaves nothing to choose
        final boolean selectedFirst = getResources().getInteger(R.integer.themetype) == 0;
        final boolean selectedSecond = getResources().getInteger(R.integer.themetype) == 1;
        final boolean removePref = selectedFirst | selectedSecond;

        if(removePref)
            category.removePreference(themeOption);

        // Stays null when the package lookup fails, which leaves the version preference with no
        // summary.
        String getVersionName = null;
        PackageManager packageManager = getActivity().getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        getActivity().getPackageName(), 0);
                getVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The failure is printed and reported to Crashlytics, and the screen setup
                // continues.
                Crashlytics.getInstance().core.logException(e);
            }
        }
        versionOption.setSummary(getVersionName);

        // Sizes are measured once here; the click listeners measure again after clearing.
        long cacheSpace = ThemeApp.getCacheSize();
        long directorySpace = ThemeApp.getDirectorySize();

        cacheOption.setSummary("Clear locally cached image content. Currently: " +
                formatSize(cacheSpace));
        directoryOption.setSummary("Clear local app directory content. Currently: " +
                formatSize(directorySpace));

        cacheOption.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override public final boolean onPreferenceClick(Preference preference) {
                // The listener acts only when the clicked preference is cacheOption itself; after
                // clearing, the summary is rebuilt from a fresh size.
                if (preference.equals(cacheOption)) {
                    ThemeApp.clearCache(getActivity());
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    cacheOption.setSummary("Clear locally cached image content. Currently: " +
                            formatSize(ThemeApp.getCacheSize()));
                }
                // Returning false marks the click as not handled, so the preference's default
                // click handling still runs.
                return false;
            }
        });

        directoryOption.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override public final boolean onPreferenceClick(Preference preference) {
                if (preference.equals(directoryOption)) {
                    ThemeApp.clearDirectory();
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    directoryOption.setSummary("Clear local app directory content. Currently: " +
                            formatSize(ThemeApp.getDirectorySize()));
                }
                return false;
            }
        });

        themeOption.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override public final boolean onPreferenceClick(Preference preference) {
                // A theme type of 0 selects the light dialog and anything else the dark one.
                Theme dialogTheme =
                        ThemeUtils.getThemeType(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK;
                new MaterialDialog.Builder(getActivity())
                        .title("App Theme")
                        .items(getResources().getStringArray(R.array.app_theme_options))
                        .itemsCallbackSingleChoice(ThemeUtils.getThemeIndex(getActivity()), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public final boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence text) {
                                ThemeUtils.setTheme(MainActivity.instance, i);
                                // The host activity is finished right after the theme is stored;
                                // returning true accepts the selection.
                                getActivity().finish();
                                return true;
                            }
                        }
                        )
                    .positiveText("Choose")
                    .theme(dialogTheme)
                    .build().show();
                return false;
            }
        });

        changelogOption.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override public final boolean onPreferenceClick(Preference preference) {
                // themeType picks both the dialog theme and the changelog asset, so the light
                // asset goes with the light dialog.
                int themeType = ThemeUtils.getThemeType(getActivity());
                Theme dialogTheme = themeType == 0 ? Theme.LIGHT : Theme.DARK;
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.changelog)
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText(getResources().getString(R.string.close))
                    .theme(dialogTheme)
                    .build();
                final WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
                webView.getSettings();
                // A transparent background lets the dialog's own background show behind the HTML.
                webView.setBackgroundColor(getResources().getColor(R.color.transparent));
                if (themeType == 0) {
                    webView.loadUrl("file:///android_asset/changelog_light.html");
                } else {
                    webView.loadUrl("file:///android_asset/changelog_dark.html");
                }

                // Links in the changelog open outside the dialog
                webView.setWebViewClient(new WebViewClient() {
                    // Any non-null URL is handed to an ACTION_VIEW intent, and returning true
                    // tells the WebView not to load it itself; a null URL returns false and the
                    // WebView handles it.
                    @Override public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        boolean returner = false;
                        if (url != null) {
                            Context context = webView.getContext();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                            returner = true;
                        }
                        return returner;
                    }
                });
                // The dialog layout also holds an icon grid whose column count comes from a
                // resource integer; the columns stretch to fill the width.
                GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
                gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                IconGridTask iconLoaderTask = new IconGridTask(gridView, dialog);
                // context is set before execute so the task has it from the start.
                iconLoaderTask.context = getActivity();
                iconLoaderTask.execute();
                dialog.show();
                return false;
            }
        });
    }

    /**
     * Formats a byte count with decimal (1000-based) prefixes and one decimal place. Values under
     * 1000, including zero and negatives, print as whole bytes: 512 gives "512 B".
     */
    public static String formatSize(long size) {
        String hrSize;

        if (size < 1000) {
            hrSize = size + " B";
        } else {
            // Decimal (SI) units: k, M, G, T, P, E
            int exp = (int) (Math.log10(size) / 3);
            String prefix = "" + "kMGTPE".charAt(exp - 1);
            // Long.MAX_VALUE, about 9.2e18, gives exp 6 and the last prefix 'E', so charAt stays
            // in range; String.format uses the default locale, so the decimal separator can be a
            // comma.
            hrSize = String.format("%.1f %sB", size / Math.pow(1000.0, exp), prefix);
        }

        return hrSize;
    }
}
