/*
 * Decides when to ask an IVersionUpdater for a newer version and what to do with the answer.
 * checkForUpdates first tests the updater's check policy against a session flag and a last-check
 * date. Both are held in static fields, and the date is mirrored in the "notifiedUpdates" shared
 * preferences. If a check is due it starts the asynchronous check and records it at once. The
 * result is routed by the updater's notify policy and a per-version skip set in the same
 * preferences, either straight to the CheckUpdatesCallback or through an alert dialog whose
 * buttons update, defer or skip that version.
 */
package com.renvalor.hruilib.versionupdater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.version.IAppVersionUpdateInfo;
import com.renvalor.zinterfaces.version.ICheckVersionCallback;
import com.renvalor.zinterfaces.version.IVersionUpdater;

import java.util.HashSet;

public class VersionUpdaterManager {

  private static final String LOG_TAG = "versionupdater_VersionUpdateManager";
  private static final String NOTIFIED_UPDATES_SHARED_PREFERENCES = "notifiedUpdates";
  private static final String NOTIFIED_UPDATES_VERSIONS_TAG = "notifiedUpdatesVersions";
  private static final String LAST_CHECK_DAY_STRING = "lastCheckDay";

  /**
   * These are static, so they are shared by every manager in the process. A zero lastCheckDate
   * means the stored date has not been loaded yet.
   */
  private static boolean isCheckedOnThisSession = false;
  private static IHRDate lastCheckDate = HRDate.zero();
  private CheckUpdatesCallback callback;
  private Context context;
  private IVersionUpdater versionUpdater;
  private IVersion currentAppVersion;

  private VersionUpdaterManager() {
    // Hide constructor
  }

  /**
   * Nothing is checked for null here. The context is also used to build the alert dialog, so it
   * must be one that can show a dialog.
   */
  public static VersionUpdaterManager getManager(final Context context, final IVersionUpdater versionUpdater, final IVersion currentAppVersion, final CheckUpdatesCallback checkUpdatesCallback) {
    final VersionUpdaterManager versionProvider = new VersionUpdaterManager();
    versionProvider.context = context;
    versionProvider.currentAppVersion = currentAppVersion;
    versionProvider.versionUpdater = versionUpdater;
    versionProvider.callback = checkUpdatesCallback;

    return versionProvider;
  }

  public void checkForUpdates() {
    // The same errorInfo is handed to the updater and logged after whichever callback runs.
    final errorInfo errorInfo = new errorInfo();
    if (canCheckUpdates()) {
      this.versionUpdater.checkForUpdatesAsync(new ICheckVersionCallback() {
        @Override
        public void onVersionAvailable(final IAppVersionUpdateInfo versionUpdateInfo) {
          // If the offered version is not an update over the running one, onNothingToUpdate
          // receives the shared errorInfo.
          if (versionUpdateInfo.isUpdate(currentAppVersion)) {
            //We send the information to the callers

            final boolean shouldRemindUpdateToUser = shouldRemindUpdateToUser(versionUpdateInfo.getVersion());

            // notify policies: 0 and 2 respect skipped versions, 1 always notifies
            if ((versionUpdater.getNotifyPolicy() == 0 && shouldRemindUpdateToUser)
                || (versionUpdater.getNotifyPolicy() == 2) && shouldRemindUpdateToUser
                || (versionUpdater.getNotifyPolicy() == 1)) {

              // Reaching here means policy 1 was set, or policy 0 or 2 was set and this version is
              // not in the skip set. When shouldNotifyUser returns false no dialog is shown: an
              // auto-update starts if offered, and the callback is told directly.
              final boolean userCanSkipVersion = versionUpdateInfo.shouldNotifyUser(currentAppVersion);
              if (!userCanSkipVersion) {
                if (versionUpdateInfo.autoUpdate()) {
                  versionUpdater.update(context, versionUpdateInfo);
                }
                callback.onUpdate(versionUpdateInfo.autoUpdate(), versionUpdateInfo);

              } else {
                displayAlert(versionUpdateInfo);
              }

            } else {
              // This branch is also taken for any notify policy other than 0, 1 or 2.
              callback.onVersionSkipped(versionUpdateInfo);
            }

          } else {
            callback.onNothingToUpdate(errorInfo);
          }
          Logger.Log(VersionUpdaterManager.LOG_TAG, errorInfo);
        }

        @Override
        public void onVersionNotAvailable(final errorInfo errorInfo) {
          callback.onNothingToUpdate(errorInfo);
          Logger.Log(VersionUpdaterManager.LOG_TAG, errorInfo);
        }
      }, errorInfo);


      // The check is recorded as soon as the asynchronous call is started, not when it answers. A
      // failed or unanswered check therefore still counts against the check policy.
      isCheckedOnThisSession = true;
      lastCheckDate = HRDate.today();
      // The date is persisted so that canCheckUpdates can restore it after the process restarts,
      // when the static field is zero again.
      this.context.getSharedPreferences(NOTIFIED_UPDATES_SHARED_PREFERENCES, Context.MODE_PRIVATE)
          .edit()
          .putString(LAST_CHECK_DAY_STRING, lastCheckDate.toISO8601())
          .apply();
    }
  }

  private boolean canCheckUpdates() {

    // Preferences are read only while the static date is zero, which in practice means the first
    // call in the process. A missing key yields zero's ISO string, and an empty or unparsable
    // value resets the date to zero.
    if (lastCheckDate.isZero()) {
      try {
        final String lastCheckIso8601DateString = this.context.getSharedPreferences(NOTIFIED_UPDATES_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getString(LAST_CHECK_DAY_STRING, HRDate.zero().toISO8601());
        if (!StringUtilities.isEmpty(lastCheckIso8601DateString))
          lastCheckDate = HRDate.parseISO8601(lastCheckIso8601DateString);
        else
          lastCheckDate = HRDate.zero();
      } catch (final Exception e) {
        lastCheckDate = HRDate.zero();
      }
    }

    // A check policy other than 0, 1 or 2 leaves this false, so no check is ever started.
    boolean isTimeToCheckForUpdates = false;
    switch (this.versionUpdater.getCheckPolicy()) {
      case 0: // once per session
        isTimeToCheckForUpdates = !isCheckedOnThisSession;
        break;
      case 1: // once per day
        // After checkForUpdates sets lastCheckDate to today, a second call on the same day finds
        // it not before today and returns false.
        isTimeToCheckForUpdates = lastCheckDate.before(HRDate.today());
        break;
      case 2: // once per week
        // A check runs only if the last one happened before the first day of the current week.
        isTimeToCheckForUpdates = lastCheckDate.before(HRDate.today().getFirstDayOfWeek());
        break;
    }
    return isTimeToCheckForUpdates;
  }

  private boolean shouldRemindUpdateToUser(IVersion version) {

    final SharedPreferences notifiedUpdateVersions = this.context.getSharedPreferences(NOTIFIED_UPDATES_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    final HashSet<String> notifiedUpdateVersionsQuery =
        new HashSet<String>(notifiedUpdateVersions.getStringSet(NOTIFIED_UPDATES_VERSIONS_TAG, new HashSet<String>()));

    // Versions are matched by their toString form, so two versions with the same text count as the
    // same skipped version.
    return !notifiedUpdateVersionsQuery.contains(version.toString());
  }

  private void setDoNotRemindUpdateAgain(IVersion version) {

    final SharedPreferences notifiedUpdateVersions = this.context.getSharedPreferences(NOTIFIED_UPDATES_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    // The stored set is copied before adding to it, because SharedPreferences expects the set
    // returned by getStringSet to stay unmodified. The new set is then written back, so the skip
    // list only grows.
    final HashSet<String> notifiedUpdateVersionsQuery =
        new HashSet<String>(notifiedUpdateVersions.getStringSet(NOTIFIED_UPDATES_VERSIONS_TAG, new HashSet<String>()));
    notifiedUpdateVersionsQuery.add(version.toString());
    notifiedUpdateVersions.edit().putStringSet(NOTIFIED_UPDATES_VERSIONS_TAG, notifiedUpdateVersionsQuery).apply();
  }

  /**
   * The dialog cannot be cancelled, so the user must press a button. The download button repeats
   * the no-dialog path: it updates when auto-update is offered, then calls onUpdate.
   */
  private void displayAlert(final IAppVersionUpdateInfo versionUpdateInfo) {
    final AlertDialog.Builder alert = new AlertDialog.Builder(this.context)
        .setCancelable(false)
        .setMessage(versionUpdateInfo.getUserMessageAvailableUpdate(this.context))
        .setPositiveButton(R.string.download_version, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int whichButton) {
            if (versionUpdateInfo.autoUpdate()) {
              versionUpdater.update(context, versionUpdateInfo);
            }

            callback.onUpdate(versionUpdateInfo.autoUpdate(), versionUpdateInfo);
          }
        });

    // A mandatory update adds no other button, which leaves download as the only choice.
    final boolean isMandatoryUpdate = versionUpdateInfo.isMandatoryUpdate(currentAppVersion);
    if (!isMandatoryUpdate) {
      // Notify policy 2 offers remind-later and don't-ask-again. Remind-later stores nothing, so
      // the same version is offered again at the next allowed check. Other policies offer only a
      // skip button, which adds the version to the skip set.
      if (versionUpdater.getNotifyPolicy() == 2) {

        alert.setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int whichButton) {
                callback.onRemindMeLater(versionUpdateInfo);
              }
            })
            .setNeutralButton(R.string.dont_ask_again_for_this_version, new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, final int whichButton) {
                setDoNotRemindUpdateAgain(versionUpdateInfo.getVersion());
                callback.onVersionSkipped(versionUpdateInfo);
              }
            });

      } else {
        alert.setNegativeButton(R.string.skip_version, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int whichButton) {
            setDoNotRemindUpdateAgain(versionUpdateInfo.getVersion());
            callback.onVersionSkipped(versionUpdateInfo);
          }
        });
      }
    }

    final AlertDialog dialog = alert.create();
    dialog.show();

  }

  /**
   * Call back for get the check the info about new version.
   */
  public interface CheckUpdatesCallback {
    /**
     * When willAutoUpdate is true, versionUpdater.update has already been called before this
     * callback runs.
     */
    void onUpdate(boolean willAutoUpdate, IAppVersionUpdateInfo versionUpdateInfo);

    void onVersionSkipped(IAppVersionUpdateInfo versionUpdateInfo);

    void onRemindMeLater(IAppVersionUpdateInfo versionUpdateInfo);

    /**
     * The error may be the errorInfo filled by the updater during the check.
     */
    void onNothingToUpdate(errorInfo error);

  }
}
