/*
 * Gives the tests a fake phone through Robolectric. It builds PackageInfo records for other apps
 * and installs them into the shadow package manager. It also reads the next activity the app
 * started and writes picture files. With takesShares, install also adds an activity with an
 * ACTION_SEND filter, which the share tests use to mark an app that takes SDK shares; without it
 * the package is only present. started idles the main looper first, so posted work such as the pay
 * order has run before the started intent is read; it gives null when nothing was started.
 */
package com.dortelio.hubei.jingmen.jiaojing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The phone around the app: the other apps on it, and what the app starts. */
final class Phone {

	static PackageInfo app(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		return info;
	}

	/** Installs the app; one that takes shares has an activity for ACTION_SEND. */
	static void install(PackageInfo info, boolean takesShares) throws Exception {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication()
				.getPackageManager());
		packages.installPackage(info);
		if (takesShares) {
			// The activity name is built from the package; only its intent filter matters to the
			// lookup.
			ComponentName share = new ComponentName(info.packageName, info.packageName + ".Share");
			packages.addActivityIfNotPresent(share);
			packages.addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND));
		}
	}

	static Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Writes a width x height picture. */
	static File picture(File file, int width, int height) throws Exception {
		// Parent folders are made first, because the saved share picture lives in a folder under
		// external storage that may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The result is a blank ARGB bitmap of the requested size, written as JPEG so the
			// share tests can measure its width and height after decoding.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
