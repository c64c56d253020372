/*
 * Routes URIs to screens inside a panes-style activity. onCreate handles an incoming deep-link
 * intent: it rewrites landing-page links, then either clears stored user data and restarts the
 * launch screen with a forced sync, or forwards the URI to a renderer activity, and always
 * finishes. launchUri normalises a URI and sends foreign schemes to the shell, the system viewer
 * or an in-app browser. It pops the nav stack for dashboard requests, then matches host and path
 * tokens against feature keywords that build fragments and show them through addFragment or
 * openInMenu. Those helpers read the static mActivity and mCurrentFragment, which launchUri or
 * launchFragment must set first; asynchronous callbacks read them later. URIs that match nothing
 * go to FMUriLauncher.
 */
package com.talnora.android.followme;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.talnora.android.followme.DataClasses.QueryResults;
import com.talnora.android.followme.Sync.SyncConveniences;
import com.talnora.android.followme.scanner.ActivityCaptureFragment;
import com.mivarix.paneslayout.FragmentLauncher;
import com.mivarix.paneslayout.PanesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As an activity it only forwards its launch intent in onCreate and finishes at once. Every other
 * member is a static helper called with some other activity, usually a PanesActivity.
 */
public class PanesURILauncher extends FragmentActivity {
    /**
     * Fragment that the next addFragment call pushes on top of. It is static, so it holds whatever
     * the most recent launchUri or launchFragment stored. Callbacks that run later, after
     * connectivity checks or permission prompts, therefore use that latest value rather than the
     * one current when they were created.
     */
    private static Fragment mCurrentFragment;
    /**
     * Activity used by addFragment and openInMenu(Fragment). It is set only by launchFragment and
     * by launchUri for PanesActivity callers; until then it is null and both helpers do nothing.
     */
    private static Activity mActivity;

    /**
     * Depends on mActivity having been set by an earlier launchUri or launchFragment call. While
     * it is null the instanceof test in the two-argument form fails and the fragment is dropped.
     */
    private static void openInMenu(Fragment fragment) {
        openInMenu(mActivity, fragment);
    }

    /**
     * Places the fragment in the menu pane of a PanesActivity; any other activity type is ignored.
     * On devices that Utils.isPanesTablet does not report as panes tablets, the menu is opened if
     * it is closed, so the new fragment is actually on screen.
     */
    public static void openInMenu(Activity activity, Fragment f) {
        if (activity instanceof PanesActivity) {
            ((PanesActivity) activity).openInMenu(f);
            if (!Utils.isPanesTablet(activity) && !((PanesActivity) activity).isMenuOpen()) {
                ((PanesActivity) activity).showMenu();
            }
        }
    }

    /**
     * Entry point for pushing a fragment directly, without a URI. It stores the activity and the
     * source fragment in the shared fields that addFragment reads. When fromFragment is null,
     * fromActivity must be a PanesActivity, because it is cast without a check so the delegate's
     * active fragment can be used as the source.
     */
    public static void launchFragment(Activity fromActivity, Fragment toFragment, Fragment fromFragment) {
        mActivity = fromActivity;
        if (fromFragment == null) {
            mCurrentFragment = ((PanesActivity) fromActivity).mDelegate.getActiveFragment();
        } else {
            mCurrentFragment = fromFragment;
        }
        // Pushes with no argument bundle, so any arguments the caller already set on toFragment
        // stay as they are.
        addFragment(toFragment);
    }

    /**
     * Convenience form used by most token branches; the fragment keeps the arguments its handler
     * gave it.
     */
    private static void addFragment(Fragment f) {
        addFragment(f, null);
    }

    /**
     * Does nothing when f is null, when mActivity is null or when it is not a FragmentLauncher.
     * Handler methods that return null therefore simply produce no screen. mActivity is cast to
     * PanesActivity afterwards, so a FragmentLauncher here is expected to be a PanesActivity too.
     */
    private static void addFragment(Fragment f, Bundle b) {
        if (f != null && mActivity != null && (mActivity instanceof FragmentLauncher)) {
            // A missing source, or a source that is the menu fragment, is swapped for the
            // activity's active fragment. This makes the new screen stack in the content pane and
            // not on top of the menu.
            if (mCurrentFragment == null || mCurrentFragment == ((PanesActivity) mActivity).getMenuFragment()) {
                mCurrentFragment = ((PanesActivity) mActivity).getActiveFragment();
            }
            // Arguments are replaced only when a bundle is supplied; with null, arguments built by
            // a handler method are kept.
            if (b != null) {
                f.setArguments(b);
            }

            ((PanesActivity) mActivity).addFragment(mCurrentFragment, f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Parameters are parsed from the URI as received, before any landing-page rewrite. The
        // "original" lookup below therefore reads the landing link's own query.
        HashMap<String, String> params = Utils.getUriParameters(this, uri);
        if (uri.getHost() != null) {
            // Landing-page links are recognised by a host matching the pattern and a path
            // containing android/landing. They are turned into the real target URI before any
            // routing.
            if (uri.getHost().matches(".*\\.showvendor.example") &&
                    uri.getPath() != null && uri.getPath().contains("android/landing")) {
                if (params.containsKey("original")) {
                    uri = Uri.parse(params.get("original"));
                } else {
                    List<String> pathSegments = uri.getPathSegments();
                    uri = Uri.parse(SyncEngine.urlscheme(this) + "://" + pathSegments.get(0));
                }
            }
        }

        boolean skipLandingScreen = false;
        // Matches either a host equal to externalProfileLinked or any path containing that word.
        // The right side is evaluated only when the host differs.
        if (uri.getHost() != null && ("externalProfileLinked".equals(uri.getHost()) || uri.getPath().contains("externalProfileLinked"))) {
            // Both stored integers are reset to 0 and written with apply, which persists
            // asynchronously. They are committed in memory before the launch screen starts.
            SharedPreferences prefs = ShellUtils.getSharedPreferences(this, "Prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putInt("SSI", 0);
            prefsEdit.putInt("EI", 0);
            prefsEdit.apply();

            // Removes only rows marked as coming from the server from the three user tables; rows
            // with isFromServer equal to 0 are kept. The forced sync requested below can then fill
            // them again.
            UserDatabase.getDatabase(this).execSQL("DELETE FROM userScheduleItems WHERE isFromServer <> 0");
            UserDatabase.getDatabase(this).execSQL("DELETE FROM userExhibitorTags WHERE isFromServer <> 0");
            UserDatabase.getDatabase(this).execSQL("DELETE FROM userExhibitorVisits WHERE isFromServer <> 0");

            Intent packageIntent = new Intent(this, LaunchScreen.class);
            // NEW_TASK with CLEAR_TASK drops every existing activity in the task, so the launch
            // screen becomes its only root. The force_sync extra asks it to sync on start.
            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            packageIntent.putExtra("force_sync", true);

            startActivity(packageIntent);

            // Prevents the URI from also being forwarded below, so only the launch screen is
            // started.
            skipLandingScreen = true;
        }

        // Without the external-profile case, the URI is forwarded with its data attached.
        // ScreenRendererActivity gets it when SyncEngine.abbreviation returns a value,
        // ShellFragmentActivity otherwise. Both starts clear the task.
        if (!skipLandingScreen) {
            Intent packageIntent = null;
            if (SyncEngine.abbreviation(this) != null) {
                packageIntent = new Intent(this, ScreenRendererActivity.class);
                packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                packageIntent.setData(uri);
                startActivity(packageIntent);
            } else {
                packageIntent = new Intent(this, ShellFragmentActivity.class);
                packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                packageIntent.setData(uri);
                startActivity(packageIntent);
            }
        }

        // Runs on every path, so this routing activity never stays on the back stack.
        finish();
    }

    /**
     * Receives the result of a friend-code submission. After a success it also serves as the
     * completion listener of the friends sync it starts, so one object covers both steps.
     */
    static class CodeEntryCallback implements FriendCodeEntryTask.FriendCodeEntryCallback, SyncEngine.UpdateFriendsCompleted {
        /**
         * Activity that shows the dialogs, is passed to the sync and has its friends list
         * refreshed.
         */
        Activity activity;

        public CodeEntryCallback(Activity a) {
            activity = a;
        }

        @Override
        public void onCodeSubmitComplete(boolean success, String message, boolean connectionError) {
            if (success) {
                UserDatabase.logAction(activity, "Friend Code Success");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(SyncEngine.localizeString(activity, "Success", "Success", "Friends"));
                builder.setMessage(message);
                builder.setNegativeButton(SyncEngine.localizeString(activity, "OK", "OK", "Friends"), null);
                builder.create().show();

                // Passes this object as the callback, so onUpdateFriendsCompleted runs once the
                // sync finishes.
                SyncEngine.updateFriendsSync(activity, this);
            } else {
                UserDatabase.logAction(activity, "Friend Code Fail");
                if (!connectionError) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(SyncEngine.localizeString(activity, "Error", "Error", "Friends"));
                    builder.setMessage(message);
                    builder.setNegativeButton(SyncEngine.localizeString(activity, "OK", "OK", "Friends"), null);
                    builder.create().show();
                } else {
                    Utils.showConnectionError(activity, SyncEngine.localizeString(activity, "serverConnectionErrorTitle", "Unable to connect to server"), SyncEngine.localizeString(activity, "serverConnectionErrorBody", "The app is unable to connect to our servers at this time, please try again in a few minutes."), false, false);
                }
            }
        }

        @Override
        public void onUpdateFriendsCompleted() {
            MessageCenterFragment.refreshFriends(activity);
        }
    }

    public static void launchDashboard(Activity fromActivity, Fragment fromFragment) {
        if (fromActivity instanceof PanesActivity) {
            ((PanesActivity) fromActivity).hideKeyboard();
        }
        launchUri(fromActivity, Uri.parse(SyncEngine.urlscheme(fromActivity) + "://dashboard"), fromFragment);
    }

    /**
     * Overloads below fill in a null deep-link target id and/or a null record runnable and all end
     * in the five-argument launchUri.
     */
    public static void launchUri(Activity fromActivity, Uri uri, Fragment fromFragment) {
        launchUri(fromActivity, uri, null, fromFragment);
    }

    /**
     * The argument order differs from the overload that takes a target id: fromFragment comes
     * before the runnable, and the target id is passed as null.
     */
    public static void launchUri(Activity fromActivity, Uri uri, Fragment fromFragment, Runnable customGetRecordRunnable) {
        launchUri(fromActivity, uri, null, fromFragment, customGetRecordRunnable);
    }

    public static void launchUri(final Activity fromActivity, Uri uri, String deepLinkTargetId, final Fragment fromFragment) {
        launchUri(fromActivity, uri, deepLinkTargetId, fromFragment, null);
    }

    /**
     * A null URI is ignored. All routing happens inside one try block, so any exception is logged
     * and reported through handleSilentException instead of reaching the caller. Only
     * PanesActivity callers are routed; for any other activity the URI is logged and nothing else
     * happens, including no hand-off to FMUriLauncher.
     */
    public static void launchUri(final Activity fromActivity, Uri uri, String deepLinkTargetId, final Fragment fromFragment, final Runnable customGetRecordRunnable) {
        if (uri == null) {
            return;
        }

        try {
            // The URI string is passed through parseFmid and then parseSecureId, and the result
            // replaces uri for everything after. A result of about:blank means there is nothing to
            // open.
            String parsedFmid = SyncEngine.parseFmid(fromActivity, uri.toString()).toString();
            uri = SyncEngine.parseSecureId(fromActivity, parsedFmid);

            if (uri.toString().equals("about:blank")) {
                return;
            }

            FMLog.out("launchUri: " + uri.toString());

            // Stores the caller in the shared fields before any branch runs. addFragment,
            // openInMenu and the deferred callbacks below all read them.
            if (fromActivity instanceof PanesActivity) {
                mActivity = fromActivity;
                mCurrentFragment = fromFragment;
                PanesActivity panesActivity = (PanesActivity) mActivity;

                // Message-center and alert-detail fragments, and a null source, are replaced by
                // the delegate's active fragment so new screens are not stacked from those panes.
                if (mCurrentFragment instanceof MessageCenterFragment || mCurrentFragment instanceof AlertDetailFragment || mCurrentFragment == null) {
                    mCurrentFragment = panesActivity.mDelegate.getActiveFragment();
                }

                // Foreign URIs are those with no scheme, or with a scheme equal to neither the
                // app's URL scheme nor its abbreviation.
                if (uri.getScheme() == null || (!uri.getScheme().equals(SyncEngine.urlscheme(fromActivity)) && !uri.getScheme().equals(SyncEngine.abbreviation(fromActivity)))) {
                    // When a slug is set and the shell can handle the URI, the shell gets it
                    // first, before any web handling.
                    if (SyncEngine.slug(fromActivity).length() > 0 && ShellUtils.canShellHandleUri(fromActivity, uri)) {
                        ShellUtils.launchUri(fromActivity, uri);
                        return;
                    } else if (uri.getScheme() != null && uri.getScheme().contains("http")) {
                        // Copied into a final local because uri is reassigned above and cannot be
                        // captured by the listeners.
                        final Uri finalUri = uri;

                        // Short links on this one host are unwrapped into in-app targets where
                        // possible. Links that cannot be unwrapped are opened in an external
                        // viewer.
                        if ("l.showvendor.example".equals(uri.getHost())) {
                            String decodedUrl;

                            List<String> pathSegments = uri.getPathSegments();

                            String originalUri;

                            if (pathSegments.size() > 0) {
                                if (pathSegments.contains("inApp")) {
                                    originalUri = uri.toString();
                                    String[] parts = originalUri.split("=");

                                    if (parts.length > 1) {
                                        decodedUrl = Uri.decode(parts[1]);
                                        PanesURILauncher.launchUri(fromActivity, Uri.parse(decodedUrl), mCurrentFragment);
                                        return;
                                    }
                                } else {
                                    String path = pathSegments.get(0).replace("_", "-");

                                    originalUri = uri.toString();

                                    String fragment = originalUri
                                            .substring(originalUri.indexOf(path) + path.length());
                                    if (fragment.startsWith("/")) {
                                        fragment = fragment.substring(1);
                                    }

                                    if (SyncEngine.slug(fromActivity).length() > 0 && ShellUtils.hasShow(fromActivity, path)) {
                                        Uri deepUri = Uri.parse(SyncEngine.urlscheme(fromActivity)
                                                + "://" + path + "/" + fragment);
                                        if (path.equals(SyncEngine.abbreviation(fromActivity))) {
                                            PanesURILauncher.launchUri(fromActivity, deepUri, mCurrentFragment);
                                        } else {
                                            ShellUtils.launchUri(fromActivity, deepUri);
                                        }
                                        return;
                                    } else if (SyncEngine.urlscheme(fromActivity).equals(path)) {
                                        Uri urlSchemeUri = Uri.parse(SyncEngine.urlscheme(fromActivity)
                                                + "://" + fragment);
                                        PanesURILauncher.launchUri(fromActivity, urlSchemeUri, mCurrentFragment);
                                        return;
                                    }
                                }
                            }

                            // Short links that match none of the forms above open in an external
                            // viewer. This happens only once ConnectivityCheck reports a
                            // connection.
                            ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                @Override
                                public void onConnectionEstablished() {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(finalUri);
                                    fromActivity.startActivity(intent);
                                }
                            });

                            return;
                        } else {
                            // Other web links whose last path segment ends in .pdf, after trimming
                            // and ignoring case, go to an external viewer instead of the internal
                            // browser.
                            String pathSegment = uri.getLastPathSegment();

                            if (pathSegment != null && pathSegment.toLowerCase().trim().endsWith(".pdf")) {
                                ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                    @Override
                                    public void onConnectionEstablished() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(finalUri);
                                        fromActivity.startActivity(intent);
                                    }
                                });

                                return;
                            }
                        }

                        // Every other web link opens in InternalBrowserActivity. The splash screen
                        // is disabled first, and only once connectivity is confirmed.
                        ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                            @Override
                            public void onConnectionEstablished() {
                                ((PanesActivity) fromActivity).disableSplashScreen();
                                Intent intent = new Intent(fromActivity, InternalBrowserActivity.class);
                                intent.putExtra("url", finalUri.toString());
                                fromActivity.startActivity(intent);
                            }
                        });

                        return;
                    }
                } else {
                    // The app's own scheme or abbreviation starts here. params is final because
                    // several deferred callbacks read it, and some branches add keys to it before
                    // passing it on.
                    final HashMap<String, String> params = Utils.getUriParameters(fromActivity, uri);
                    JSONObject showRecord = SyncEngine.getShowRecord(fromActivity);

                    // The dashboard has two names: the literal "dashboard" and the show's
                    // initialAppTarget with any query stripped. For example "home?tab=2" becomes
                    // "home". Without a show record both are "dashboard".
                    String dashboard = "dashboard";
                    String initialAppTarget = "dashboard";
                    if (showRecord != null) {
                        JSONObject features = showRecord.optJSONObject("features");
                        initialAppTarget = features.optString("initialAppTarget", "dashboard").split("\\?")[0];
                    }

                    // position=secondary or position=primary selects a nav stack, and
                    // changedStacks records whether the active stack changed. Without the
                    // parameter the primary stack is forced, so a plain link never opens in the
                    // secondary stack.
                    boolean changedStacks = false;
                    if (params.containsKey("position")) {
                        if (params.get("position").equals("secondary")) {
                            changedStacks = panesActivity.isPrimaryNavStackActive();
                            panesActivity.setSecondaryNavStackActive();
                        } else if (params.get("position").equals("primary")) {
                            changedStacks = !(panesActivity.isPrimaryNavStackActive());
                            panesActivity.setPrimaryNavStackActive();
                        }
                    } else {
                        if (!panesActivity.isPrimaryNavStackActive()) {
                            panesActivity.setPrimaryNavStackActive();
                            changedStacks = true;
                        }
                    }

                    // Taken before any popping, to tell whether a screen renderer is currently on
                    // top.
                    String currentTag = panesActivity.getActiveNavTopFragment().getTag();

                    // A dashboard-like request has no host, an empty host, or a host equal to
                    // either dashboard name. It is handled only when the stack did not just
                    // change; after a stack switch it goes through the token loop like any other
                    // URI.
                    if (!changedStacks &&
                            (uri.getHost() == null || uri.getHost().length() < 1 || initialAppTarget.equals(uri.getHost()) || dashboard.equals(uri.getHost()))) {
                        // The nav stacks are reused only inside a live ScreenRendererActivity;
                        // finishing activities and other activity types take the relaunch branch
                        // below.
                        if (!fromActivity.isFinishing() && fromActivity instanceof ScreenRendererActivity) {

                            // Set only when a renderer is on top, both stacks are at their roots,
                            // and the active stack's root tag is the renderer tag for either
                            // dashboard name. In that case the requested screen is already showing
                            // and nothing is done. An exception during the check leaves it false.
                            boolean requestedUriIsDashboard = false;
                            try {
                                if (currentTag != null && currentTag.contains("ScreenRendererFragment")) {
                                    if (panesActivity.isPrimaryNavStackActive()) {
                                        if (panesActivity.isPrimaryStackRoot() && panesActivity.primaryNavRoot != null &&
                                                panesActivity.isSecondaryStackRoot() && panesActivity.primaryNavRoot.getTag() != null &&
                                                (panesActivity.primaryNavRoot.getTag().equals("ScreenRendererFragment_" + dashboard)
                                                        || panesActivity.primaryNavRoot.getTag().equals("ScreenRendererFragment_" + initialAppTarget))) {
                                            requestedUriIsDashboard = true;
                                        }
                                    } else {
                                        if (panesActivity.isSecondaryStackRoot() && panesActivity.secondaryNavRoot != null &&
                                                panesActivity.isPrimaryStackRoot() && panesActivity.secondaryNavRoot.getTag() != null &&
                                                (panesActivity.secondaryNavRoot.getTag().equals("ScreenRendererFragment_" + dashboard)
                                                        || panesActivity.secondaryNavRoot.getTag().equals("ScreenRendererFragment_" + initialAppTarget))) {
                                            requestedUriIsDashboard = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (requestedUriIsDashboard) {
                                return;
                            }

                            Fragment f;

                            try {
                                // Fragment timing is switched off while stacks are popped and
                                // replaced; the finally block switches it back on even if an
                                // exception occurs.
                                TimedFragment.isTimingEnabled = false;

                                final String fragmentName;
                                String host = uri.getHost();

                                // The host names the screen to show, falling back to "dashboard"
                                // when it is empty.
                                if (host != null && !host.isEmpty()) {
                                    fragmentName = host;
                                } else {
                                    fragmentName = dashboard;
                                }

                                FragmentManager fragmentManager = panesActivity.getSupportFragmentManager();

                                f = null;

                                String screenRendererTag = fragmentName;
                                try {
                                    // The fragment is looked up first by the plain name, then by
                                    // the renderer tag. For host "dashboard", if no fragment is
                                    // tagged "dashboard" but one is tagged
                                    // "ScreenRendererFragment_dashboard", the stack pops to that
                                    // tag. If neither exists, it pops to the nav root.
                                    f = fragmentManager.findFragmentByTag(fragmentName);

                                    if (f == null) {
                                        screenRendererTag = "ScreenRendererFragment_" + fragmentName;
                                        f = fragmentManager.findFragmentByTag(screenRendererTag);
                                    }

                                    if (f == null) {
                                        panesActivity.popToNavRoot();
                                    } else {
                                        panesActivity.popToTag(screenRendererTag);
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }

                                // Commits the pops at once so that getActiveNavTopFragment below
                                // sees the resulting top, not the one before popping.
                                fragmentManager.executePendingTransactions();

                                f = panesActivity.getActiveNavTopFragment();

                                String existingTag = null;
                                if (f != null) {
                                    existingTag = f.getTag();
                                }

                                // If the top after popping is not the wanted screen, a new
                                // renderer for fragmentName replaces it and is registered as the
                                // root of the active stack. Otherwise the existing fragment's
                                // onStart and onResume are called directly so it refreshes in
                                // place.
                                if (existingTag != null && !existingTag.equals(screenRendererTag)) {
                                    Bundle args = new Bundle();
                                    args.putString("name", fragmentName);
                                    ScreenRendererFragment newScreenRenderer = new ScreenRendererFragment();
                                    newScreenRenderer.fragmentTag = screenRendererTag;
                                    newScreenRenderer.setArguments(args);
                                    panesActivity.replaceFragment(f, newScreenRenderer);

                                    if (panesActivity.isPrimaryNavStackActive()) {
                                        panesActivity.addPrimaryNavRoot(newScreenRenderer);
                                    } else {
                                        panesActivity.addSecondaryNavRoot(newScreenRenderer);
                                    }
                                } else {
                                    f.onStart();
                                    f.onResume();
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                                FMApplication.handleSilentException(e);
                            } finally {
                                TimedFragment.isTimingEnabled = true;
                            }

                            return;
                        } else if (SyncEngine.abbreviation(fromActivity) != null) {
                            Intent landingIntent = new Intent(fromActivity, ScreenRendererActivity.class);
                            landingIntent.putExtra("name", "dashboard");
                            landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            fromActivity.startActivity(landingIntent);
                        }

                        // Dashboard-like requests never reach the token loop, even when no
                        // activity was started.
                        return;
                    }

                    // With a slug set, selectShow as the host deactivates the current show,
                    // restarts the launch screen as the only activity and finishes the caller.
                    if (SyncEngine.slug(fromActivity).length() > 0 && "selectShow".equals(uri.getHost())) {
                        Utils.deactivateShow(fromActivity);
                        Intent packageIntent = new Intent(fromActivity, LaunchScreen.class);
                        packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        fromActivity.startActivity(packageIntent);
                        fromActivity.finish();
                        return;
                    }

                    List<String> tokens = new ArrayList<String>();

                    if (SyncEngine.slug(fromActivity).length() <= 0 ||
                            (!SyncEngine.slug(fromActivity).equals(uri.getScheme()) ||
                                    SyncEngine.abbreviation(fromActivity) == null ||
                                    !SyncEngine.abbreviation(fromActivity).equals(uri.getHost()))) {
                        tokens.add(uri.getHost());
                    }

                    tokens.addAll(uri.getPathSegments());

                    if (params.containsKey("ibeaconalertid")) {
                        IBeaconManger.markBeaconAlertRead(fromActivity, params);

                        try {
                            String url = uri.toString().split("ibeaconalerturl=")[1].split("&ibeaconalertid=")[0];
                            Uri innerUri = Uri.parse(url);
                            PanesURILauncher.launchUri(fromActivity, innerUri, fromFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // Tokens are tried in order and almost every matching branch returns, so the
                    // first recognised token decides the screen. The meetingNote, eventCalendar
                    // and emailSessionSummary branches do not return. Neither does an unmatched
                    // token with no screen of that name, so the loop continues and, if nothing
                    // returns, the URI goes to FMUriLauncher.
                    for (String token : tokens) {
                        if (SyncEngine.slug(fromActivity).length() > 0 && "selectShow".equals(token)) {
                            Utils.deactivateShow(fromActivity);
                            Intent packageIntent = new Intent(fromActivity, LaunchScreen.class);
                            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            fromActivity.startActivity(packageIntent);
                            fromActivity.finish();
                            return;
                        }

                        // A locked feature token stops routing and starts the unlock flow. Only
                        // after a successful unlock is the whole URI launched again, which repeats
                        // every check including this one.
                        if (SyncEngine.isFeatureLocked(fromActivity, token, false)) {
                            final Uri finalUri = uri;
                            SyncEngine.UnlockDelegate delegate = new SyncEngine.UnlockDelegate() {
                                @Override
                                public void unlockFinished(Context context, Boolean optionUnlocked, String[] lockMessages) {
                                    if (optionUnlocked) {
                                        launchUri(fromActivity, finalUri, deepLinkTargetId, fromFragment);
                                    }
                                }
                            };
                            SyncEngine.handleUnlock(fromActivity, token, delegate);

                            return;
                        }

                        // logUrl returns the URI to open next, which is launched with the same
                        // source fragment.
                        if (token.equals("logUrl")) {
                            launchUri(fromActivity, UserDatabase.logUrl(fromActivity, uri, deepLinkTargetId), fromFragment);

                            return;
                        }

                        // Checked for every token before the keyword branches: any host containing
                        // "presentation" is held behind the conferenceNotesEnabled lock. This
                        // takes precedence over the presentation branch further down.
                        if (uri.getHost().contains("presentation") && SyncEngine.isFeatureLocked(fromActivity, "conferenceNotesEnabled", false)) {
                            final Uri finalUri = uri;
                            SyncEngine.UnlockDelegate delegate = new SyncEngine.UnlockDelegate() {
                                @Override
                                public void unlockFinished(Context context, Boolean optionUnlocked, String[] lockMessages) {
                                    if (optionUnlocked) {
                                        launchUri(fromActivity, finalUri, fromFragment);
                                    }
                                }
                            };
                            SyncEngine.handleUnlock(fromActivity, "conferenceNotesEnabled", delegate);

                            return;
                        } else if ("friends".equals(token)) {
                            // selectFriends, like the other select calls, switches a tab on the
                            // message-center fragment that getInstance returns for this activity.
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectFriends();
                            return;
                        } else if ("friend".equals(token)) {
                            // The "id" parameter is passed on as serverid, and the detail opens in
                            // the menu pane rather than the content stack.
                            Fragment f = new FriendDetailFragment();

                            Bundle b = new Bundle();
                            b.putString("serverid", params.get("id"));
                            f.setArguments(b);

                            openInMenu(f);

                            return;
                        } else if ("friendCode".equals(token)) {
                            // A friend code needs a filled-out profile. The task runs only after
                            // connectivity is confirmed. It reads mActivity when the callback
                            // runs, so a launch made in between would change the activity it uses.
                            if (MyProfileFragment.profileFilledOut(mActivity)) {
                                ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                    @Override
                                    public void onConnectionEstablished() {
                                        FriendCodeEntryTask task = new FriendCodeEntryTask(mActivity, params.get("code"), new CodeEntryCallback(mActivity), "Friends");
                                        task.execute();
                                    }
                                });
                            } else {
                                fromActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertDialog.Builder emptyProfileAlert = new AlertDialog.Builder(mActivity);

                                        String message;
                                        message = SyncEngine.localizeString(mActivity, "mustFillOutProfileTitle", "Profile Empty", "Friends");
                                        emptyProfileAlert.setTitle(message);
                                        message = SyncEngine.localizeString(mActivity, "noProfileText", "You must fill out your profile before you can use the friends feature within this application.", "Friends");
                                        emptyProfileAlert.setMessage(message);
                                        message = SyncEngine.localizeString(mActivity, "My Profile", "My Profile", "Friends");
                                        emptyProfileAlert.setNeutralButton(message, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PanesURILauncher.launchUri(mActivity, Uri.parse(SyncEngine.urlscheme(fromActivity) + "://profile"), mCurrentFragment);
                                            }
                                        });
                                        message = SyncEngine.localizeString(fromActivity, "OK", "OK", "Friends");
                                        emptyProfileAlert.setNegativeButton(message, null);
                                        emptyProfileAlert.create().show();
                                    }
                                });
                            }

                            return;
                        } else if ("exhibitors".equals(token)) {
                            // Like most handler calls below, a null result from the handler makes
                            // addFragment do nothing, so a missing record shows no screen.
                            addFragment(ExhibitorCategoryFragment.handleExhibitorsFragmentAction(fromActivity, params));
                            return;
                        } else if ("exhibitor".equals(token)) {
                            addFragment(ExhibitorDetailFragment.handleExhibitorAction(fromActivity, params));
                            return;
                        } else if ("mySchedule".equals(token)) {
                            addFragment(new MyScheduleFragment());
                            return;
                        } else if ("myProfile".equals(token) || "profile".equals(token)) {
                            addFragment(new MyProfileFragment());
                            return;
                        } else if ("places".equals(token)) {
                            addFragment(PlacesListFragment.handlePlacesFragmentAction(fromActivity, params));
                            return;
                        } else if ("localPlace".equals(token)) {
                            addFragment(LocalPlaceDetailFragment.handleLocalPlace(params));
                            return;
                        } else if ("map".equals(token)) {
                            addFragment(PlacesListFragment.handleMapFragmentAction(fromActivity, params));
                            return;
                        } else if ("alerts".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectAlerts();
                            return;
                        } else if ("friendrequests".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectFriends();
                            return;
                        } else if ("alert".equals(token)) {
                            // The alerts tab is selected before the detail is opened in the menu,
                            // so the detail sits over the alerts list.
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectAlerts();

                            openInMenu(AlertDetailFragment.handleAlertFragmentAction(params));

                            return;
                        } else if ("twitter".equals(token)) {
                            ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                @Override
                                public void onConnectionEstablished() {
                                    // Runs once connectivity is confirmed and pushes from the
                                    // shared fields as they are at that moment.
                                    addFragment(new TwitterListFragment());
                                }
                            });
                            return;
                        } else if ("entertainment".equals(token)) {
                            // Writes type=Entertainment into the shared params, then reuses the
                            // events-list handler.
                            params.put("type", "Entertainment");
                            addFragment(EventsListFragment.handleEventsFragmentAction(fromActivity, params));
                            return;
                        } else if ("speakers".equals(token)) {
                            addFragment(SpeakersListFragment.handleSpeakersFragmentAction(fromActivity, params));
                            return;
                        } else if ("speaker".equals(token)) {
                            addFragment(SpeakerDetailFragment.handleSpeakerAction(fromActivity, params, mCurrentFragment));
                            return;
                        } else if ("videos".equals(token)) {
                            addFragment(new VideoPlaylistFragment());
                            return;
                        } else if ("event".equals(token)) {
                            addFragment(EventsListFragment.handleEventFragmentAction(fromActivity, params));
                            return;
                        } else if ("events".equals(token)) {
                            addFragment(EventsListFragment.handleEventsFragmentAction(fromActivity, params));
                            return;
                        } else if ("customEvents".equals(token)) {
                            // Adds a customEvents flag to params so the same events handler builds
                            // the custom list.
                            params.put("customEvents", "true");
                            addFragment(EventsListFragment.handleEventsFragmentAction(fromActivity, params));
                            return;
                        } else if ("news".equals(token)) {
                            addFragment(NewsListFragment.handleNewsAction(fromActivity, params));
                            return;
                        } else if ("aboutShow".equals(token)) {
                            // A local screens row named aboutShow is rendered in-app; without one,
                            // a fixed web page for the show's abbreviation opens in an external
                            // viewer.
                            if (FMDatabase.queryHasResults(fromActivity, "SELECT rowId FROM screens WHERE name = ?", new String[]{token})) {
                                Bundle args = new Bundle();
                                args.putString("name", token);
                                addFragment(new ScreenRendererFragment(), args);
                            } else {
                                fromActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.showvendor.example/" + SyncEngine.abbreviation(fromActivity) + "/iphone/show.html")));
                            }
                            return;
                        } else if ("aboutApp".equals(token)) {
                            // Same lookup as aboutShow, but the renderer gets an explicit tag, and
                            // the fallback page comes from the sync server URL.
                            if (FMDatabase.queryHasResults(fromActivity, "SELECT rowId FROM screens WHERE name = ?", new String[]{token})) {
                                Bundle args = new Bundle();
                                args.putString("name", token);
                                TimedFragment f = new ScreenRendererFragment();
                                f.fragmentTag = "ScreenRendererFragment_" + token;
                                addFragment(f, args);
                            } else {
                                fromActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SyncEngine.getServerUrl(fromActivity) + "/" + SyncEngine.abbreviation(fromActivity) + "/about/android")));
                            }
                            return;
                        } else if ("settings".equals(token)) {
                            addFragment(new SettingsListFragment());
                            return;
                        } else if ("privacyPolicy".equals(token)) {
                            Bundle args = new Bundle();
                            // Both the title and the HTML body are localised strings; the second
                            // call uses the key itself as its default text.
                            args.putString("title", SyncEngine.localizeString(fromActivity, "PrivacyPolicy", "Privacy Policy"));
                            args.putString("html", SyncEngine.localizeString(fromActivity, "Privacy Policy"));
                            addFragment(new HTMLViewFragment(), args);
                            return;
                        } else if ("multiDeviceSync".equals(token)) {
                            addFragment(new MultiDeviceSyncFragment());
                            return;
                        } else if ("search".equals(token)) {
                            addFragment(UniversalSearchFragment.handleSearchFragmentAction(fromActivity, params));
                            return;
                        } else if ("meetingNote".equals(token)) {
                            // Opens a meeting response for meetingid in the menu pane. This branch
                            // has no return, so the loop goes on to the next token.
                            Bundle b = new Bundle();
                            b.putString("meetingid", params.get("meetingid"));

                            Fragment f = new MeetingResponseDetailFragment();
                            f.setArguments(b);

                            openInMenu(f);
                        } else if ("messages".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectMessages();
                            return;
                        } else if ("message".equals(token)) {
                            // A message with a linked meeting opens as a meeting response;
                            // otherwise it opens as a plain message. The query excludes rows whose
                            // meetingId is the literal text 'null' as well as SQL NULL.
                            Cursor cursor = UserDatabase.getDatabase(fromActivity).rawQuery("SELECT meetingId FROM userMessages WHERE serverId = ? AND meetingId != 'null'", new String[]{params.get("message")});
                            if (!cursor.moveToFirst()) {
                                // On devices that are not panes tablets, the menu is shown before
                                // the message detail opens in it.
                                if (!Utils.isPanesTablet(fromActivity) && !(((PanesActivity) fromActivity).isMenuOpen())) {
                                    ((PanesActivity) fromActivity).showMenu();
                                }

                                Bundle b = new Bundle();
                                b.putString("serverId", params.get("message"));
                                cursor.close();

                                Fragment f = new MessageDetailFragment();
                                f.setArguments(b);

                                openInMenu(f);

                                return;
                            }

                            Bundle b = new Bundle();
                            b.putString("meetingid", cursor.getString(0));

                            Cursor cursorSubject = UserDatabase.getDatabase(fromActivity).rawQuery("SELECT subject FROM userMessages WHERE serverId = ?", new String[]{params.get("message")});
                            if (cursorSubject.moveToFirst()) {
                                String subject = cursorSubject.getString(0);
                                // A case-sensitive substring test on the subject; "declined"
                                // matches too, and so would any subject containing that text.
                                if (subject.contains("decline")) {
                                    b.putBoolean("declined", true);
                                }
                            }

                            cursorSubject.close();

                            // The message is marked read and the notification state is refreshed
                            // before the response screen opens.
                            UserDatabase.getDatabase(fromActivity).execSQL("UPDATE userMessages SET read = 1 WHERE serverId = ?", new String[]{params.get("message")});
                            ScreenRendererActivity.updateNotifications(fromActivity);

                            cursor.close();

                            Fragment f = new MeetingResponseDetailFragment();
                            f.setArguments(b);

                            openInMenu(f);

                            return;
                        } else if ("documents".equals(token)) {
                            // documents and dailies share one fragment class; only the type
                            // argument differs.
                            Bundle b = new Bundle();
                            b.putString("type", "document");
                            addFragment(new ShowDocumentsFragment(), b);

                            return;
                        } else if ("dailies".equals(token)) {
                            Bundle b = new Bundle();
                            b.putString("type", "daily");
                            addFragment(new ShowDocumentsFragment(), b);

                            return;
                        } else if ("localPlaces".equals(token)) {
                            addFragment(LocalPlacesListFragment.handleLocalPlacesFragmentAction(fromActivity, params));
                            return;
                        } else if ("survey".equals(token)) {
                            // Only a survey that isLiveSurvey accepts is shown. Otherwise the link
                            // is consumed silently. otherId is forwarded only when present.
                            if (SurveyFragment.isLiveSurvey(fromActivity, params.get("survey"))) {
                                Bundle b = new Bundle();
                                ArrayList<String> surveys = new ArrayList<String>();
                                surveys.add(params.get("survey"));

                                if (params.containsKey("otherId")) {
                                    b.putString("otherId", params.get("otherId"));
                                }

                                b.putSerializable("surveys", surveys);

                                Fragment f = new SurveyFragment();
                                addFragment(f, b);
                            }
                            return;
                        } else if ("eventRating".equals(token)) {
                            EventRatingFragment.handleEventRatingAction(fromActivity, params);
                            return;
                        } else if ("onlineProfileLogin".equals(token)) {
                            Utils.onlineProfileLogin(fromActivity, fromFragment);
                            return;
                        } else if ("social".equals(token)) {
                            ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                @Override
                                public void onConnectionEstablished() {
                                    JSONObject record = SyncEngine.getShowRecord(fromActivity);
                                    JSONArray socialFeatures = record == null ? null : record.optJSONArray("social_screen_features");

                                    if (socialFeatures != null && socialFeatures.length() > 0) {
                                        addFragment(new SocialFragment());
                                    } else {
                                        addFragment(new SocialLeagacyFragment());
                                    }
                                }
                            });
                            return;
                        } else if ("ars".equals(token)) {
                            Ars.handleArsFragmentAction(fromActivity, mCurrentFragment, params.get("session"));
                            return;
                        } else if ("sync".equals(token)) {
                            // Boolean.valueOf is true only for "true" in any case, so a missing or
                            // other value leaves both flags false.
                            boolean tempForceForegroundSync = false;
                            if (params.containsKey("forceForegroundSync")) {
                                tempForceForegroundSync = Boolean.valueOf(params.get("forceForegroundSync"));
                            }

                            final boolean forceForegroundSync = tempForceForegroundSync;

                            boolean tempForceFullDownload = false;
                            if (params.containsKey("forceFullDownload")) {
                                tempForceFullDownload = Boolean.valueOf(params.get("forceFullDownload"));
                            }

                            final boolean forceFullDownload = tempForceFullDownload;

                            ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener2() {
                                @Override
                                public void onConnectionDetermined(boolean connected, boolean wifiCaptured) {
                                    // With a working connection the sync runs in the background,
                                    // unless background sync is disabled or forceForegroundSync is
                                    // set. In that case the launch screen restarts as the only
                                    // activity with forced, immediate, user-started sync extras.
                                    // Captive Wi-Fi and no connection each get their own localised
                                    // error.
                                    if (connected && !wifiCaptured) {
                                        if (SyncConveniences.useBackgroundSync(fromActivity) && !forceForegroundSync) {
                                            SyncConveniences.performBackgroundSync(fromActivity, new SyncEngine.Delegate() {
                                                @Override
                                                public void syncDone() {
                                                    SyncConveniences.handleSyncComplete(fromActivity);
                                                }
                                            }, forceFullDownload);
                                        } else {
                                            Intent packageIntent = new Intent(fromActivity, LaunchScreen.class);
                                            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            packageIntent.putExtra("force_sync", true);
                                            packageIntent.putExtra("no_delay", true);
                                            packageIntent.putExtra("user_sync", true);
                                            fromActivity.startActivity(packageIntent);
                                        }
                                    } else if (wifiCaptured) {
                                        Utils.showConnectionError(fromActivity, SyncEngine.localizeString(fromActivity, "onCapturedWifiTitle", "Unable to connect to server"), SyncEngine.localizeString(fromActivity, "onCapturedWifiBody", "You may be on a Wifi connection that requires login credentials or an acceptance of terms."), false, false);
                                    } else {
                                        Utils.showConnectionError(fromActivity, SyncEngine.localizeString(fromActivity, "noConnectionTitle", "Unable to connect to the internet"), SyncEngine.localizeString(fromActivity, "noConnectionBody", "Please check that you have either a Wifi connection or access to the cellular data network and try again."), false, false);
                                    }
                                }
                            });

                            return;
                        } else if ("exhibitorSearch".equals(token)) {
                            Bundle b = new Bundle();

                            Fragment search;

                            // Every query parameter is copied into the arguments unchanged.
                            // showLocateScreen, enabled by default, decides whether the locate
                            // screen or the exhibitor search opens.
                            for (String key : params.keySet()) {
                                b.putString(key, params.get(key));
                            }

                            if (SyncEngine.isFeatureEnabled(fromActivity, "showLocateScreen", true)) {
                                search = new LocateFragment();
                            } else {
                                search = new ExhibitorSearchFragment();
                            }

                            search.setArguments(b);
                            addFragment(search);
                            return;
                        } else if ("locate".equals(token)) {
                            Bundle b = new Bundle();
                            for (String key : params.keySet()) {
                                b.putString(key, params.get(key));
                            }

                            Fragment search = new LocateFragment();
                            search.setArguments(b);
                            addFragment(search);
                            return;
                        } else if ("offer".equals(token)) {
                            addFragment(FullScreenAdViewFragment.handleOfferAction(fromActivity, params));
                            return;
                        } else if ("offers".equals(token)) {
                            TimedFragment offers = SpecialOffersFragment.handleSpecialOffersAction(fromActivity, params);
                            if (offers != null) {
                                addFragment(offers);
                            }
                            return;
                        } else if ("people".equals(token)) {
                            addFragment(PeopleListFragment.handlePeopleFragmentAction(fromActivity));
                            return;
                        } else if ("person".equals(token)) {
                            addFragment(PersonDetailFragment.handlePersonAction(fromActivity, params));
                            return;
                        } else if ("handout".equals(token)) {
                            // The type parameter picks which detail class handles the handout; any
                            // other value, or none, goes to the event handler with the full
                            // params.
                            if ("exhibitor".equals(params.get("type"))) {
                                ExhibitorDetailFragment.handleHandoutAction(mActivity, params.get("url"), mCurrentFragment);
                            } else if ("product".equals(params.get("type"))) {
                                ProductDetailFragment.handleHandoutAction(mActivity, params.get("url"), mCurrentFragment);
                            } else {
                                EventDetailFragment.handleHandoutAction(fromActivity, params, mCurrentFragment);
                            }

                            return;
                        } else if ("downloads".equals(token)) {
                            addFragment(new DownloadsFragment());
                            return;
                        } else if ("hunt".equals(token)) {
                            // Treasure-hunt tokens are handled by TreasureHuntFragment itself,
                            // using the shared current fragment as the source.
                            TreasureHuntFragment.handleHuntAction(fromActivity, mCurrentFragment, params);
                            return;
                        } else if ("huntWithNoProfile".equals(token)) {
                            TreasureHuntFragment.handleNoProfile(fromActivity, mCurrentFragment);
                            return;
                        } else if ("huntCode".equals(token)) {
                            TreasureHuntFragment.handleHuntCode(fromActivity, mCurrentFragment, params);
                            return;
                        } else if ("enterHuntCode".equals(token)) {
                            TreasureHuntFragment.handleHuntCodeEntry(fromActivity, mCurrentFragment, deepLinkTargetId);
                            return;
                        } else if ("product".equals(token)) {
                            addFragment(ProductDetailFragment.handleProductAction(params));
                            return;
                        } else if ("products".equals(token)) {
                            addFragment(ProductsListFragment.handleProductAction(fromActivity, params));
                            return;
                        } else if ("guidedTours".equals(token)) {
                            addFragment(new GuidedToursListFragment());
                            return;
                        } else if ("video".equals(token)) {
                            VideoPlaylistFragment.handleVideoFragmentAction(fromActivity, params.get("url"),
                                    params.get("name"),
                                    params.get("exhibitorName"),
                                    params.get("videoId"),
                                    params.get("exhibitorId"));
                            return;
                        } else if ("hitList".equals(token)) {
                            HitListPlacesFragment.handleHitListAction(fromActivity, params, fromFragment);
                            return;
                        } else if ("scheduleItem".equals(token)) {
                            EditEventFragment editEventFragment = new EditEventFragment();
                            Bundle b = new Bundle();
                            // Long.parseLong throws on a missing or non-numeric scheduleItem. The
                            // outer catch then reports it silently and nothing opens.
                            b.putLong("id", Long.parseLong(params.get("scheduleItem")));
                            b.putBoolean("inSidebar", false);
                            addFragment(editEventFragment, b);
                            return;
                        } else if ("barcodeScanner".equals(token)) {
                            ((PanesActivity) fromActivity).disableSplashScreen();
                            String prompt = SyncEngine.localizeString(fromActivity, "scannerPermissionRequested", "The camera permission is required for scanning barcodes.");
                            ((PanesActivity) fromActivity).getPermissionHandler().requestPermission(prompt, new String[]{Manifest.permission.CAMERA}, new PermissionHandler.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    addFragment(new ActivityCaptureFragment());
                                    ((PanesActivity) fromActivity).enableSplashScreen();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ((PanesActivity) fromActivity).enableSplashScreen();
                                }
                            });
                            return;
                        } else if ("productBarcodeScanner".equals(token)) {
                            String prompt = SyncEngine.localizeString(fromActivity, "scannerPermissionRequested", "The camera permission is required for scanning barcodes.");
                            ((PanesActivity) fromActivity).getPermissionHandler().requestPermission(prompt, new String[]{Manifest.permission.CAMERA}, new PermissionHandler.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    Bundle b = new Bundle();
                                    b.putBoolean("productScan", true);
                                    Fragment f = new ActivityCaptureFragment();
                                    f.setArguments(b);
                                    addFragment(f);
                                }

                                @Override
                                public void onPermissionDenied() {
                                }
                            });
                            return;
                        } else if ("socialImage".equals(token)) {
                            Bundle b = new Bundle();
                            b.putString("image", params.get("image"));
                            b.putBoolean("flag", true);

                            if (params.containsKey("caption")) {
                                b.putString("caption", params.get("caption"));
                            }

                            addFragment(new HTMLViewFragment(), b);
                            return;
                        } else if ("premiumDocuments".equals(token)) {
                            addFragment(new PremiumDocumentsListFragment());
                            return;
                        } else if ("leads".equals(token)) {
                            addFragment(new LeadsListFragment());
                            return;
                        } else if ("leadCapture".equals(token)) {
                            addFragment(new CaptureLeadsFragment());
                            return;
                        } else if ("captureLead".equals(token) && mActivity instanceof PanesActivity) {
                            if (params.containsKey("fromLeadScanner")) {
                                if (!Boolean.parseBoolean(params.get("fromLeadScanner"))) {
                                    return;
                                }
                            }
                            CaptureLeadsFragment.captureLead(params.get("lead"), (PanesActivity) mActivity, null);
                            return;
                        } else if ("library".equals(token)) {
                            addFragment(new LibraryFragment());
                            return;
                        } else if ("abstracts".equals(token)) {
                            // Both abstract tokens show the unlock dialog instead of the screen
                            // while abstracts are locked.
                            if (AbstractsListFragment.areAbstractsUnlocked(fromActivity)) {
                                addFragment(AbstractsListFragment.handleAbstractsAction(fromActivity, params));
                            } else {
                                AbstractsListFragment.showUnlockDialog(fromActivity);
                            }
                            return;
                        } else if ("abstract".equals(token)) {
                            if (AbstractsListFragment.areAbstractsUnlocked(fromActivity)) {
                                Bundle b = new Bundle();
                                b.putString("id", params.get("abstract"));

                                Fragment f = new AbstractDetailFragment();
                                f.setArguments(b);
                                addFragment(f);

                                return;
                            } else {
                                AbstractsListFragment.showUnlockDialog(fromActivity);
                            }

                            return;
                        } else if ("paper".equals(token)) {
                            // Links ending in .pdf are downloaded through the abstract handler;
                            // any other URL opens in an external viewer once connected.
                            String url = params.get("url");

                            if (url.endsWith(".pdf")) {
                                AbstractDetailFragment.handleAbstractDownload(fromActivity, fromFragment, url);
                            } else {
                                ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                    @Override
                                    public void onConnectionEstablished() {
                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                        viewIntent.setData(Uri.parse(url));
                                        fromActivity.startActivity(viewIntent);
                                    }
                                });
                            }

                            return;
                        } else if ("photos".equals(token)) {
                            ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener() {
                                @Override
                                public void onConnectionEstablished() {
                                    addFragment(PhotosGridViewFragment.handlePhotosAction(params));
                                }
                            });

                            return;
                        } else if ("share".equals(token)) {
                            ShareFriendsListFragment.handleShareAction(fromActivity, params, fromFragment);

                            return;
                        } else if ("customLink".equals(token)) {
                            Utils.customLink(fromActivity, params);
                            return;
                        } else if ("emailMsaNotes".equals(token)) {
                            Utils.emailMSANotes(fromActivity);

                            return;
                        } else if ("registration".equals(token)) {
                            // A non-empty stored check-in image means registration is already
                            // available locally, so its screen opens directly; otherwise the
                            // registration handler runs.
                            SharedPreferences prefs = ShellUtils.getSharedPreferences(fromActivity, "Prefs", Context.MODE_PRIVATE);
                            if (prefs.getString("QuickCheckinImage", "").length() > 0) {
                                addFragment(new AssetsFragment());
                            } else {
                                AssetsFragment.handleRegistration(fromActivity, fromFragment);
                            }

                            return;
                        } else if (SyncEngine.slug(fromActivity).length() > 0
                                && (SyncEngine.abbreviation(fromActivity) == null || !SyncEngine.abbreviation(fromActivity).equals(uri.getHost()))
                                && ShellUtils.canShellHandleUri(fromActivity, uri)) {
                            ShellUtils.launchUri(fromActivity, uri);
                            return;
                        } else if ("whatsNow".equals(token) || "whatsnow".equals(token)) {
                            // With no current events, an explanation dialog with a dismissing OK
                            // button is shown instead of an empty list.
                            if (CurrentEventsFragment.getEventsCount(fromActivity) > 0) {
                                addFragment(new CurrentEventsFragment());
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(fromActivity);
                                alert.setTitle(SyncEngine.localizeString(fromActivity, "What's On Now", "What's On Now", "Events"));
                                alert.setMessage(SyncEngine.localizeString(fromActivity, "UpNextExplanation", "When viewed during the show, this screen will show you what events are currently happening and what %%events%% are coming up soon. Be sure to check back once the show is on so you can quickly decide what %%events%% to go!", "Events"));
                                alert.setPositiveButton(SyncEngine.localizeString(fromActivity, "OK"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.create().show();
                            }

                            return;
                        } else if ("detectBeacon".equals(token)) {
                            IBeaconDiagnosticFragment.handleDetectBeacon(fromActivity, params);

                            return;
                        } else if ("notesList".equals(token) || "globalNotes".equals(token)) {
                            addFragment(new GlobalNotesFragment());

                            return;
                        } else if ("notes".equals(token)) {
                            addFragment(NotesFragment.handleNotesAction(params));

                            return;
                        } else if ("messageCenterActivityFeed".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectActivityFeed();

                            return;
                        } else if ("messageCenterAlerts".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectAlerts();

                            return;
                        } else if ("messageCenterMessages".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectMessages();

                            return;
                        } else if ("messageCenterFriends".equals(token)) {
                            MessageCenterFragment.getInstance((PanesActivity) fromActivity).selectFriends();

                            return;
                        } else if ("eventCalendar".equals(token)) {
                            Bundle args = new Bundle();
                            args.putString("calendarId", params.get("calendarId"));
                            args.putString("eventType", params.get("eventType"));
                            args.putString("day", params.get("day"));

                            boolean leftPosition = false;

                            // The same position parameter also chose the nav stack earlier. Here
                            // only "left", in any case, sets leftPosition. This branch has no
                            // return, so later tokens are still checked.
                            if (params.containsKey("position")) {
                                String position = params.get("position");
                                leftPosition = position.equalsIgnoreCase("left");
                            }

                            addFragment(EventCalendarFragment.getNewInstance(leftPosition), args);
                        } else if ("globalActivityFeed".equals(token)) {
                            GlobalActivityFeedFragment fragment = new GlobalActivityFeedFragment();

                            // The feed id is read from the URI's query directly rather than from
                            // params. Arguments are attached only for a non-empty id.
                            String gaId = uri.getQueryParameter("globalActivityFeed");

                            if (gaId != null && !gaId.isEmpty()) {
                                Bundle args = new Bundle();
                                args.putString("ga_id", gaId);
                                fragment.setArguments(args);
                            }

                            addFragment(fragment);

                            return;
                        } else if ("meeting".equals(token)) {
                            Bundle b = new Bundle();
                            // Long.parseLong throws on a missing id; the outer catch reports it
                            // and nothing opens.
                            b.putLong("id", Long.parseLong(params.get("id")));

                            Fragment f = new ArbitraryMeetingDetailFragment();
                            f.setArguments(b);

                            openInMenu(f);

                            return;
                        } else if ("arMeeting".equals(token)) {
                            openInMenu(ArbitraryMeetingDetailFragment.handleMeetingAction(params));
                            return;
                        } else if ("arMeetingEdit".equals(token)) {
                            openInMenu(ArbitraryMeetingEditFragment.handleMeetingEditAction(params));
                            return;
                        } else if ("pressCenter".equals(token)) {
                            addFragment(new PressCenterFragment());
                            return;
                        } else if ("presentation".equals(token)) {
                            PresentationViewer.handlePresentationAction(fromActivity, params);
                            return;
                        } else if ("favoritesList".equals(token)) {
                            addFragment(new FavoritesListFragment());
                            return;
                        } else if ("agendaView".equals(token)) {
                            Bundle b = new Bundle();
                            b.putBoolean("agenda", true);
                            Fragment f = new MyScheduleFragment();
                            f.setArguments(b);
                            addFragment(f);
                            return;
                        } else if ("emergencyBackup".equals(token)) {
                            EmergencyBackup.createEmergencyBackup(fromActivity);
                            return;
                        } else if ("deleteUser".equals(token)) {
                            // The delete request id is optional and passed as null when absent.
                            String deleteRequestId = null;
                            if (params.containsKey("deleteRequestId")) {
                                deleteRequestId = params.get("deleteRequestId");
                            }

                            Utils.deleteUserData(fromActivity, deleteRequestId);

                            return;
                        } else if ("emailSessionSummary".equals(token)) {
                            // No return here, so the remaining tokens and then FMUriLauncher still
                            // run.
                            Utils.emailSessionSummary(fromActivity);
                        } else if ("externalApp".equals(token)) {
                            // checkURL is tried first. Any exception, such as having no activity
                            // to handle it, falls back to androidurl.
                            try {
                                fromActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("checkURL"))));
                            } catch (Exception e) {

                                Intent intentComp = new Intent(Intent.ACTION_VIEW);
                                intentComp.setData(Uri.parse(params.get("androidurl")));
                                fromActivity.startActivity(intentComp);
                            }

                            return;
                        } else if ("chatbot".equals(token)) {
                            // The chatbot needs a filled-out profile and a connection that is not
                            // captive Wi-Fi. Without a profile, a dialog offers to push the
                            // profile screen.
                            if (MyProfileFragment.profileFilledOut(fromActivity)) {
                                ConnectivityCheck.isConnected(fromActivity, new ConnectivityCheck.ConnectivityDeterminedListener2() {
                                    @Override
                                    public void onConnectionDetermined(boolean connected, boolean wifiCaptured) {
                                        if (connected && !wifiCaptured) {
                                            addFragment(new ChatBotFragment());
                                        } else if (wifiCaptured) {
                                            Utils.showConnectionError(fromActivity, SyncEngine.localizeString(fromActivity, "onCapturedWifiTitle", "Unable to connect to server"), SyncEngine.localizeString(fromActivity, "onCapturedWifiBody", "You may be on a Wifi connection that requires login credentials or an acceptance of terms."), false, false);
                                        } else {
                                            Utils.showConnectionError(fromActivity, SyncEngine.localizeString(fromActivity, "noConnectionTitle", "Unable to connect to the internet"), SyncEngine.localizeString(fromActivity, "noConnectionBody", "Please check that you have either a Wifi connection or access to the cellular data network and try again."), false, false);
                                        }
                                    }
                                });
                            } else {
                                AlertDialog.Builder noProfileAlert = new AlertDialog.Builder(fromActivity);
                                noProfileAlert.setTitle(SyncEngine.localizeString(fromActivity, "%%Follow Me%% Profile"));
                                noProfileAlert.setMessage(SyncEngine.localizeString(fromActivity, "needsProfileMessage", "This feature requires a completed profile."));
                                noProfileAlert.setNeutralButton(SyncEngine.localizeString(fromActivity, "My Profile"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addFragment(new MyProfileFragment());
                                    }
                                });
                                noProfileAlert.setNegativeButton(SyncEngine.localizeString(fromActivity, "OK"), null);
                                noProfileAlert.create().show();
                            }

                            return;
                        } else {
                            // For unknown tokens, a screen of that name is looked up first in the
                            // show record's screens array, then in the local screens table. The
                            // first match is rendered with a renderer tag. Without a show record
                            // neither lookup runs, and with no match the loop continues.
                            JSONObject screensRecord = SyncEngine.getShowRecord(fromActivity);
                            if (screensRecord != null) {
                                JSONArray screens = screensRecord.optJSONArray("screens");

                                if (screens != null) {
                                    for (int i = 0; i < screens.length(); ++i) {
                                        JSONObject screen = screens.optJSONObject(i);
                                        if (token.equals(screen.optString("name"))) {
                                            Bundle args = new Bundle();
                                            args.putString("name", token);
                                            TimedFragment f = new ScreenRendererFragment();
                                            f.fragmentTag = "ScreenRendererFragment_" + token;
                                            addFragment(f, args);

                                            return;
                                        }
                                    }
                                }

                                QueryResults cursor = FMDatabase.getDatabase(fromActivity).rawQuery("SELECT name FROM screens WHERE name = ?", new String[]{token});
                                if (cursor.moveToFirst()) {
                                    Bundle args = new Bundle();
                                    args.putString("name", token);
                                    TimedFragment f = new ScreenRendererFragment();
                                    f.fragmentTag = "ScreenRendererFragment_" + cursor.getString(0);
                                    addFragment(f, args);

                                    return;
                                }
                            }
                        }
                    }
                }

                // Reached by non-web foreign URIs, by token lists where no branch returned, and
                // after the branches that do not return.
                Log.d("debug", "Passing to FMURILauncher: " + uri.toString());
                FMUriLauncher.launchUri(fromActivity, uri, deepLinkTargetId, customGetRecordRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FMApplication.handleSilentException(e);
        }
    }
}
