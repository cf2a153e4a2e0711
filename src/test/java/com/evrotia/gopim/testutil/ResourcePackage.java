package com.evrotia.gopim.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Builds a resource-only package (a theme or language package) with aapt and installs it in
 * Robolectric's package manager, so createPackageContext opens its resources.
 */
public class ResourcePackage {
    private final File dir;
    private final String packageName;

    public ResourcePackage(String packageName) throws Exception {
        this.packageName = packageName;
        dir = Files.createTempDirectory("pkg").toFile();
        new File(dir, "res/values").mkdirs();
        new File(dir, "res/drawable").mkdirs();
        write("AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"/>");
    }

    /** Adds res/values/NAME.xml holding the given resource elements. */
    public ResourcePackage values(String name, String elements) throws Exception {
        write("res/values/" + name + ".xml", "<resources>" + elements + "</resources>");
        return this;
    }

    /** Adds res/drawable/NAME.png copied from the given file. */
    public ResourcePackage drawable(String name, File png) throws Exception {
        Files.copy(png.toPath(), new File(dir, "res/drawable/" + name + ".png").toPath());
        return this;
    }

    public void install(Context context) throws Exception {
        File apk = new File(dir, "package.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getName())
                .directory(dir).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed for " + packageName);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void write(String path, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, path));
        out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + text).getBytes("UTF-8"));
        out.close();
    }
}
