/*
 * Applies this icon pack to the launcher chosen by title. The activity shows no screen of its own:
 * onCreate reads the title and installed flag from the starting intent. For an installed launcher
 * it asks applyIntent for that launcher's apply intent, and opens the launcher when there is none.
 * For one not installed it opens the store page. Then it finishes.
 */
package com.bralevia.emptos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bralevia.emptos.util.AppUtils;

/**
 * Applies the icon pack in the launcher titled extra_name: an installed launcher gets its apply
 * intent naming this package (or is opened, where it has none), another its store page.
 */
public final class ApplyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("extra_name");
        // The package found here is used both as the key of applyIntent's switch and as the store
        // id in the market link.
        String launcher = AppUtils.getLauncherPackage(this, name);
        try {
            if (getIntent().getBooleanExtra("extra_installed", false)) {
                Intent apply = applyIntent(launcher);
                // Null covers launchers that are only opened, those that were just sent a
                // broadcast, and any package the switch doesn't list.
                if (apply == null) {
                    AppUtils.launchApp(this, name);
                } else {
                    // This activity finishes right after starting the intent, so the target is
                    // started in a task of its own.
                    startActivity(apply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + launcher))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.playstore, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including after the toast.
        finish();
    }

    /**
     * The launcher's apply intent for this package, or null for one that is only opened. GO, Next
     * and Solo take a broadcast here, then are opened.
     */
    Intent applyIntent(String launcher) {
        String pkg = getPackageName();
        // String switch with exact matches; each case tags the intent with this app's package
        // under the key that launcher expects.
        switch (launcher) {
            case "com.actionlauncher.playstore":
                Intent open = getPackageManager().getLaunchIntentForPackage(launcher);
                // Action Launcher is started through its own launch intent carrying the pack
                // extra. When it has no launch intent, null makes the caller fall back to opening
                // it by title.
                return open == null ? null : open.putExtra("apply_icon_pack", pkg);
            case "org.adw.launcher":
            case "org.adwfreak.launcher":
                return new Intent("org.adw.launcher.SET_THEME")
                        .putExtra("org.adw.launcher.theme.NAME", pkg);
            case "com.anddoes.launcher":
                return new Intent("com.anddoes.launcher.SET_THEME")
                        .putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", pkg);
            case "com.dlto.atom.launcher":
                return new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS")
                        .setPackage(launcher).putExtra("packageName", pkg);
            case "com.tul.aviate":
                return new Intent("com.tul.aviate.SET_THEME")
                        .setPackage(launcher).putExtra("THEME_PACKAGE", pkg);
            case "org.cyanogenmod.theme.chooser":
                // Targets the theme chooser activity by explicit component rather than by action.
                return new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(launcher,
                        "org.cyanogenmod.theme.chooser.ChooserActivity")).putExtra("pkgName", pkg);
            case "com.gau.go.launcherex":
            case "com.gtp.nextlauncher":
                // GO and Next share one broadcast action, with type 1 and the package. Returning
                // null then has onCreate open the launcher.
                sendBroadcast(new Intent("com.gau.go.launcherex.MyThemes.mythemeaction")
                        .putExtra("type", 1).putExtra("pkgname", pkg));
                return null;
            case "com.bam.android.inspirelauncher":
                return new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME")
                        .putExtra("icon_pack_name", pkg);
            case "com.kk.launcher":
                return new Intent("com.kk.launcher.APPLY_ICON_THEME")
                        .putExtra("com.kk.launcher.theme.EXTRA_PKG", pkg)
                        .putExtra("com.kk.launcher.theme.EXTRA_NAME", getString(R.string.app_name));
            case "com.powerpoint45.launcher":
            case "com.powerpoint45.launcherpro":
                return new Intent("com.powerpoint45.action.APPLY_THEME").putExtra("icontheme", pkg);
            case "com.gridappsinc.launcher.free":
            case "com.gridappsinc.launcher":
                return new Intent("com.gridappsinc.launcher.action.THEME")
                        .putExtra("iconpkg", pkg).putExtra("launch", true);
            case "com.teslacoilsw.launcher":
                // The icon theme type is given as "GO" and the intent is limited to Nova's own
                // package.
                return new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME").setPackage(launcher)
                        .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO")
                        .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", pkg);
            case "home.solo.launcher.free":
                // Solo gets the package and app name by broadcast and is then opened, as for GO.
                sendBroadcast(new Intent("home.solo.launcher.free.APPLY_THEME")
                        .putExtra("EXTRA_PACKAGENAME", pkg)
                        .putExtra("EXTRA_THEMENAME", getString(R.string.app_name)));
                return null;
            case "ginlemon.flowerfree":
            case "ginlemon.flowerpro":
                return new Intent("ginlemon.smartlauncher.setGSLTHEME").putExtra("package", pkg);
            default:
                return null;
        }
    }
}
