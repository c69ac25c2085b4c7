/*
 * Builds the IVersionUpdater the app uses. It reads a fully qualified class name from the
 * version_updater string resource and creates that class reflectively with its no-argument
 * constructor. The instance is used if it implements IVersionUpdater. Otherwise, or if loading or
 * creating it throws, a ZAppVersionUpdater is built from the current app code, app build, SDK
 * level and a store id chosen by platform.
 */
package com.renvalor.hruilib.versionupdater;

import android.content.Context;
import android.os.Build;

import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.platformapis.PlatformDescriptionApis;
import com.renvalor.zinterfaces.version.IVersionUpdater;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.versionupdater.ZAppVersionUpdater;

/**
 * <h1>Class for getting the <strong>UpdateVersioner/Strong>.</h1>
 * <hr>
 * <p>The updater is retrieved based on the value stored in strings.xml for "version_updater" tag.
 */
public class VersionUpdaterFactory {

  /**
   * ANDROID_OS_ID and GOOGLE_PLAYSTORE_STORE_ID share the value 1 but fill different constructor
   * arguments, the first for the OS id and the second for the store id.
   */
  private static final int ANDROID_OS_ID = 1;
  private static final int GOOGLE_PLAYSTORE_STORE_ID = 1;
  private static final int HUAWEI_APPGALLERY_STORE_ID = 3;

  /**
   * Create instance of IVersionUpdater reading the strings.xml R.string.version_updater <br>
   *
   * @param context of application
   * @return the IVersionUpdater instance
   */
  public static IVersionUpdater getVersionUpdater(final Context context) {

    // The store id is computed before the reflective lookup so both fallback paths can pass the
    // same value.
    final int operatingSystemId = PlatformDescriptionApis.get().ensureApisInterface(context).isHuaweiPlatform()
        ? HUAWEI_APPGALLERY_STORE_ID : GOOGLE_PLAYSTORE_STORE_ID;

    final String version_updater = context.getString(R.string.version_updater);

    IVersionUpdater versionUpdater;
    try {
      final Class<?> classDefinition = Class.forName(version_updater);
      // This needs an accessible no-argument constructor, and any failure here lands in the catch
      // below.
      final Object newInstance = classDefinition.newInstance();

      if (newInstance instanceof IVersionUpdater) {

        versionUpdater = (IVersionUpdater) newInstance;

      } else {
        versionUpdater = new ZAppVersionUpdater(ANDROID_OS_ID,
            AppConfiguration.getModel().getCurrentApp().getAppCode(),
            ZPrefsContext.get().getAppVersion().getBuild(),
            String.valueOf(Build.VERSION.SDK_INT),
            operatingSystemId);

      }
    } catch (final Exception e) {

      // Any exception, such as a class name in the resource that cannot be found, falls back to
      // the same default updater and only prints the trace. A caller therefore gets an instance
      // unless building the fallback itself throws.
      versionUpdater = new ZAppVersionUpdater(ANDROID_OS_ID,
          AppConfiguration.getModel().getCurrentApp().getAppCode(),
          ZPrefsContext.get().getAppVersion().getBuild(),
          String.valueOf(Build.VERSION.SDK_INT),
          operatingSystemId);
      e.printStackTrace();
    }
    return versionUpdater;
  }
}
