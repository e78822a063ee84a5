// Stand-in for the Play APK expansion zip library (no registry serves it): opens the app's main
// and patch expansion files from its obb folder as one zip resource file.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class APKExpansionSupport {
    private APKExpansionSupport() {
    }

    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        List<File> files = new ArrayList<>();
        // The patch is read after the main file, so its entries take the place of the main ones.
        if (mainVersion > 0) files.add(new File(context.getObbDir(), "main." + mainVersion + "." + context.getPackageName() + ".obb"));
        if (patchVersion > 0) files.add(new File(context.getObbDir(), "patch." + patchVersion + "." + context.getPackageName() + ".obb"));
        ZipResourceFile zip = new ZipResourceFile();
        for (File file : files) {
            if (file.isFile()) zip.add(file);
        }
        return zip;
    }
}
