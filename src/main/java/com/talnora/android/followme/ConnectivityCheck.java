/*
 * Decides whether the app can reach the internet before callers go ahead, using the device's
 * active network state and, when enabled, a captive-Wi-Fi probe. The probe fetches a JSON file and
 * takes its "iscoreapps" flag as proof of a real connection. Its result and time are cached in
 * static fields, so repeat calls within the configured interval skip the network. Callers pass one
 * of two listener types; while a probe runs, later callers join its lists, and when it ends the
 * result is stored and both lists are notified and cleared. The service part only records whether
 * it is running.
 */
package com.talnora.android.followme;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConnectivityCheck extends Service {

    /**
     * Time and outcome of the last completed probe; a null lastCheck means no probe has finished
     * yet, so the next check always probes.
     */
    private static Date lastCheck = null;
    private static boolean cachedResult;
    static ConnectivityCheck runningService = null;
    static boolean sRunning;
    /**
     * The one probe in flight, shared by both isConnected overloads so that concurrent callers
     * wait on a single request.
     */
    private static CapturedWifiTask capturedWifiTask = null;
    /**
     * Callers waiting for the running probe; clearing replaces these with fresh lists rather than
     * emptying them.
     */
    private static List<ConnectivityDeterminedListener> listeners = new ArrayList<ConnectivityDeterminedListener>();
    private static List<ConnectivityDeterminedListener2> listeners2 = new ArrayList<ConnectivityDeterminedListener2>();

    private static boolean deviceConnectivity;
    private static final String URL = "https://static-cdn.coreapps.net/testconnection.json";

    /**
     * The probe applies when no show record exists, or when one exists and "autoCheckCapturedWifi"
     * is on. With a network and the probe applying: after the cache expires the caller joins the
     * running probe or a new one starts; otherwise a cached success calls back at once and a
     * cached failure shows the captive-Wi-Fi dialog. Without the probe, a network calls back and
     * no network shows the connectivity dialog. This listener type is called only on success.
     */
    public static void isConnected(Context context, ConnectivityDeterminedListener listener) {
        deviceConnectivity = deviceNetworkCheck(context);
        boolean checkCapturedWifi = !SyncEngine.showRecordExists(context) || (SyncEngine.showRecordExists(context) && SyncEngine.isFeatureEnabled(context, "autoCheckCapturedWifi", false));
        if (checkCapturedWifi && deviceConnectivity) {
            if (hasTimeoutExpired(context)) {
                // A task's status is PENDING, RUNNING or FINISHED, so an unfinished task always
                // takes the new listener; a finished or absent task leads to a new probe.
                if (capturedWifiTask != null && capturedWifiTask.getStatus() != AsyncTask.Status.FINISHED) {
                    if (capturedWifiTask.getStatus() == AsyncTask.Status.RUNNING || capturedWifiTask.getStatus() == AsyncTask.Status.PENDING) {
                        addListener(listener);
                    }
                } else {
                    // Lists are cleared before a new probe so callers of a finished probe are not
                    // notified again.
                    clearListeners();
                    addListener(listener);
                    capturedWifiTask = new CapturedWifiTask(context, true);
                    capturedWifiTask.execute();
                }
            } else if (cachedResult) {
                listener.onConnectionEstablished();
            } else {
                showCapturedWifiDialog(context);
                UserDatabase.logAction(context, "Internet Check Failed");
            }
        } else {
            if (deviceConnectivity) {
                listener.onConnectionEstablished();
            } else {
                showConnectivityRequiredDialog(context);
                UserDatabase.logAction(context, "Internet Check Failed");
            }
        }
    }

    /**
     * Same decision path, but the caller is always answered, with (deviceConnected,
     * captiveWifiDetected) instead of dialogs: a cached answer gives (true, !cachedResult) and a
     * check without the probe gives (deviceConnectivity, false). Failures are still logged as
     * "Internet Check Failed".
     */
    public static void isConnected(Context context, ConnectivityDeterminedListener2 listener) {
        deviceConnectivity = deviceNetworkCheck(context);
        boolean checkCapturedWifi = !SyncEngine.showRecordExists(context) || (SyncEngine.showRecordExists(context) && SyncEngine.isFeatureEnabled(context, "autoCheckCapturedWifi", false));
        if (checkCapturedWifi && deviceConnectivity) {
            if (hasTimeoutExpired(context)) {
                if (capturedWifiTask != null && capturedWifiTask.getStatus() != AsyncTask.Status.FINISHED) {
                    if (capturedWifiTask.getStatus() == AsyncTask.Status.RUNNING || capturedWifiTask.getStatus() == AsyncTask.Status.PENDING) {
                        addListener(listener);
                    }
                } else {
                    clearListeners();
                    addListener(listener);
                    capturedWifiTask = new CapturedWifiTask(context, true);
                    capturedWifiTask.execute();
                }
            } else {
                listener.onConnectionDetermined(true, !cachedResult);
                if (!cachedResult) {
                    UserDatabase.logAction(context, "Internet Check Failed");
                }
            }
        } else {
            listener.onConnectionDetermined(deviceConnectivity, false);
            if (!deviceConnectivity) {
                UserDatabase.logAction(context, "Internet Check Failed");
            }
        }
    }

    private static boolean hasTimeoutExpired(Context context) {
        // The interval is the "autoCheckCapturedTime" feature in seconds, 60 by default, and must
        // be strictly exceeded; elapsed time is cut to whole seconds. Example: with 60, a probe
        // 60.9 s ago gives 60 and has not expired, while one 61.2 s ago gives 61 and has.
        long timeoutInterval = SyncEngine.getFeatureIntNamed(context, "autoCheckCapturedTime", 60);
        return (lastCheck == null || TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - lastCheck.getTime()) > timeoutInterval);
    }

    public static void startServiceIfNeeded(final Context ctx) {
        // Does nothing once onStart has marked the service running.
        if (!isRunning()) {
            new Thread() {
                @Override
                public void run() {
                    ctx.startService(new Intent(ctx, ConnectivityCheck.class));
                }
            }.run();
        }
    }

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Set on start and cleared in onDestroy, so isRunning follows the service's lifecycle.
        sRunning = true;
        runningService = this;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        runningService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; returning null lets no client bind.
        return null;
    }

    private static void clearListeners() {
        listeners = new ArrayList<ConnectivityCheck.ConnectivityDeterminedListener>();
        listeners2 = new ArrayList<ConnectivityCheck.ConnectivityDeterminedListener2>();
    }

    private static void addListener(ConnectivityDeterminedListener listener) {
        listeners.add(listener);
    }

    private static void addListener(ConnectivityDeterminedListener2 listener) {
        listeners2.add(listener);
    }

    /**
     * First-type listeners are called only on success and dropped on failure, since onPostExecute
     * shows the failure dialog instead; second-type listeners always get (true, !cachedResult).
     * Both lists are then cleared.
     */
    private static void notifyListeners() {
        if (cachedResult) {
            for (ConnectivityDeterminedListener listener : listeners) {
                listener.onConnectionEstablished();
            }
        }
        for (ConnectivityDeterminedListener2 listener : listeners2) {
            listener.onConnectionDetermined(true, !cachedResult);
        }
        clearListeners();
    }

    /**
     * True only when an active network exists and reports itself both connected and available; no
     * active network counts as offline.
     */
    private static boolean deviceNetworkCheck(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else if (!networkInfo.isConnected()) {
            return false;
        } else if (!networkInfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    public static void showConnectivityRequiredDialog(Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(SyncEngine.localizeString(activity, "noConnectionTitle", "Unable to connect to the internet"));
        builder.setMessage(SyncEngine.localizeString(activity, "noConnectionBody", "Please check that you have either a Wifi connection or access to the cellular data network and try again."));
        builder.setCancelable(true);
        builder.setPositiveButton(SyncEngine.localizeString(activity, "Ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void showCapturedWifiDialog(Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(SyncEngine.localizeString(activity, "onCapturedWifiTitle", "Unable to connect to server"));
        builder.setMessage(SyncEngine.localizeString(activity, "onCapturedWifiBody", "You may be on a Wifi connection that requires login credentials or an acceptance of terms."));
        builder.setCancelable(true);
        builder.setPositiveButton(SyncEngine.localizeString(activity, "Ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a progress dialog, runs the probe in the background, and on the UI thread records the
     * result before notifying waiters. The showDialog flag only controls dismissal; onPreExecute
     * shows the dialog either way.
     */
    private static class CapturedWifiTask extends AsyncTask<Void, Void, Boolean> {
        private Context ctx;
        private boolean showDialog;
        private ProgressDialog pd;

        public CapturedWifiTask(Context context, boolean showDialog) {
            ctx = context;
            this.showDialog = showDialog;
        }

        @Override
        public void onPreExecute() {
            pd = ProgressDialog.show(
                    ctx,
                    SyncEngine.localizeString(ctx, "Please Wait"),
                    SyncEngine.localizeString(ctx, "Please wait..."),
                    false
            );
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            String jsonResponse = "";
            boolean reachable = false;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(URL);
                connection = (HttpURLConnection) url.openConnection();
                // Connecting and each read give up after 5000 ms, which ends the probe as
                // unreachable.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                connection.addRequestProperty("Content-Type", "application/json");
                connection.setDoInput(true);
                // Caching is off so a stored copy of the file cannot stand in for a live response.
                connection.setUseCaches(false);
                connection.connect();
                StringBuilder stringBuilderResponse = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = in.readLine()) != null) {
                    stringBuilderResponse.append(line + '\n');
                }
                jsonResponse = stringBuilderResponse.toString();
                System.out.println(jsonResponse);
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // A missing or non-boolean "iscoreapps" gives false, and a body that is not JSON
                // throws into the catch, so both count as unreachable.
                reachable = jsonObject.optBoolean("iscoreapps");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // closes the response stream and its socket, after a failure as well
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return reachable;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (showDialog) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // The cache is updated before notifying, so a callback that calls isConnected again
            // sees the new result and time.
            ConnectivityCheck.cachedResult = result;
            ConnectivityCheck.lastCheck = new Date();
            // The captive-Wi-Fi dialog appears only when a first-type listener is waiting;
            // second-type listeners learn of it through captiveWifiDetected instead.
            if (!result && !listeners.isEmpty()) {
                showCapturedWifiDialog(ctx);
                UserDatabase.logAction(ctx, "Internet Check Failed");
            }
            notifyListeners();
        }
    }

    public interface ConnectivityDeterminedListener {
        public void onConnectionEstablished();
    }

    public interface ConnectivityDeterminedListener2 {
        public void onConnectionDetermined(boolean deviceConnected, boolean captiveWifiDetected);
    }

}
