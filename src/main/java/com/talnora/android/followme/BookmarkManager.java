/*
 * Decides whether bookmarking needs a login and, when it does, shows a dialog that can send the
 * user to the online profile login, logging each step with the given stat id.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public class BookmarkManager {

  /**
   * True only when the feature named by key is enabled (false is used as its default) and the user
   * is not logged in to OPL; with the feature off, login is never required.
   */
  public static boolean requireLoginToBookmark(final Context context, final String key) {
    return (SyncEngine.isFeatureEnabled(context, key, false) && !SyncEngine.isLoggedInToOpl(context));
  }

  /**
   * Logs the display, then shows a cancelable dialog. Its Log In button logs a second action and
   * starts the online profile login for the given fragment; Cancel only dismisses.
   */
  public static void displayLoginRequiredDialog(final Activity activity, final Fragment fragment, final String statId) {
    UserDatabase.logAction(activity, "LoginToBookmarkAlertDisplayed", statId);
    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
    alert.setTitle(SyncEngine.localizeString(activity, "LoginToBookmarkAlertTitle", "Login Required"));
    alert.setMessage(SyncEngine.localizeString(activity, "LoginToBookmarkAlertMessage", "You must log in to bookmark this item."));
    alert.setPositiveButton(SyncEngine.localizeString(activity, "LoginToBookmarkAlertLogin", "Log In"), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        UserDatabase.logAction(activity, "LoginToBookmarkAlertLoginSelected", statId);
        Utils.onlineProfileLogin(activity, fragment);
      }
    });
    alert.setNegativeButton(SyncEngine.localizeString(activity, "LoginToBookmarkAlertCancel", "Cancel"), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alert.setCancelable(true);
    alert.show();
  }
}
