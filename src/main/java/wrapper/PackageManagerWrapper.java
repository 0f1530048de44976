package wrapper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Asks the package manager for a package's information.
 */
public final class PackageManagerWrapper {

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName,
            int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
