/*
 * Polls the device location as a periodic, persisted job and reports when geofences are entered or
 * exited. Each run restores the ids of the fences the device was inside from shared preferences,
 * reloads the fences through updateGeofences, and then updateLocationProvider picks a provider and
 * asks for updates. The listener takes the first fix, stops updates and hands the fix to
 * handleLocationUpdate. That method compares distances, fires enter and exit events, saves the new
 * active ids and calls jobFinished. updateGeofences and handleLocationUpdate guard geofenceList
 * and currentFences with lock.
 */
package com.talnora.android.followme;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.talnora.android.followme.DataTypes.FMGeofence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

@RequiresApi(Build.VERSION_CODES.M)
public class GeofenceJobService extends JobService {
    protected static final int JOB_ID = 0;
    protected LocationManager locationManager;
    protected SQLiteDatabase database;
    protected List<GeofenceService.Geofence> geofenceList;
    protected List<GeofenceService.Geofence> currentFences = new ArrayList<GeofenceService.Geofence>();
    protected Location currentLocation;
    /**
     * Guards geofenceList and currentFences while updateGeofences swaps the list and
     * handleLocationUpdate copies and rebuilds them.
     */
    private final ReentrantLock lock = new ReentrantLock();
    String defaultProvider = LocationManager.NETWORK_PROVIDER;
    String currentProvider;
    /**
     * Kept from onStartJob so that the later asynchronous steps can call jobFinished for this run.
     */
    JobParameters jobParameters = null;
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            currentLocation = location;

            // Only the first fix of each run is used. Removing the listener here stops later fixes
            // from evaluating the fences again before the job finishes.
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }

            handleLocationUpdate(currentLocation);
        }

        @Override
        public void onProviderEnabled(String provider) {
            boolean settingsOK = false;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            String newProvider = locationManager.getBestProvider(criteria, true);
            // Switches to the newly enabled provider only when it is now the best enabled provider
            // for fine accuracy. Otherwise the current request is left as it is.
            settingsOK = provider.equals(newProvider);

            if (settingsOK) {
                currentProvider = provider;
                // Drops the request on the old provider before asking the new one, using the same
                // distance and interval settings.
                locationManager.removeUpdates(locationListener);

                float distance = GeofenceService.getFloatValue(GeofenceJobService.this, "geofenceUpdateDistance", 5);
                long interval = GeofenceService.getIntervalValue(GeofenceJobService.this, "geofenceUpdateInterval", 10);
                if (PermissionHandler.hasAnyPermission(GeofenceJobService.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION})) {
                    try {
                        locationManager.requestLocationUpdates(currentProvider, interval, distance, locationListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Only losing the provider in use matters here. updateLocationProvider then picks
            // another provider, or finishes the job if none can be used.
            if (provider.equals(currentProvider)) {
                updateLocationProvider();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * True when a pending job of this app has JOB_ID, which only this service's job uses.
     */
    public static boolean isJobServiceOn(Context context) {
        boolean hasBeenScheduled = false;

        JobScheduler scheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );

        List<JobInfo> jobList = scheduler.getAllPendingJobs();

        for (JobInfo jobInfo : jobList) {
            if (jobInfo.getId() == GeofenceJobService.JOB_ID) {
                hasBeenScheduled = true;
                break;
            }
        }
        return hasBeenScheduled;
    }

    public static void scheduleJob(Context context) {
        // An already pending job is left alone. A changed geofenceSleepInterval therefore takes
        // effect only after that job is cancelled and scheduled again.
        if (isJobServiceOn(context)) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE);
            // The stored interval is in seconds. The default 1800 becomes 1,800,000 ms, a
            // 30-minute period; a fractional value such as 900.5 becomes 900500 ms.
            float serviceInterval = prefs.getFloat("geofenceSleepInterval", 1800f);
            long periodMillis = (long) (serviceInterval * 1000);

            ComponentName serviceComponent = new ComponentName(context, GeofenceJobService.class.getName());
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceComponent);
            builder.setRequiresDeviceIdle(false);
            builder.setPeriodic(periodMillis);
            // Persisted so the job survives a reboot; the platform requires the boot-completed
            // permission for this.
            builder.setPersisted(true);
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;

        // Without a non-empty abbreviation or a geofences table there is nothing to watch, so
        // returning false ends this run at once.
        if (SyncEngine.abbreviation(this) != null && SyncEngine.abbreviation(this).length() > 0) {
            if (FMDatabase.hasTable(this, "geofences")) {
                // the fences the device was inside at the last run, which handleLocationUpdate saved
                currentFences.clear();
                for (String id : getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE).getStringSet("activeGeofences", new HashSet<String>())) {
                    // Restored fences carry only their id. The updateGeofences call right after
                    // removes any that the freshly loaded list does not contain.
                    GeofenceService.Geofence fence = new GeofenceService.Geofence();
                    fence.id = id;
                    currentFences.add(fence);
                }
                updateGeofences(GeofenceManager.getAllGeofences(this, false));
                updateLocationProvider();
                // Returning true keeps the job open while the location arrives asynchronously.
                // handleLocationUpdate, or a failed provider lookup, later ends it with
                // jobFinished.
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if (this.locationManager != null) {
            // Stops updates so that the listener does not fire after the system has stopped the
            // run.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        // Returning true asks the scheduler to reschedule the interrupted work.
        return true;
    }

    protected void updateGeofences(List<FMGeofence> serviceList) {
        if (serviceList == null || serviceList.size() < 0) {
            return;
        }
        List<GeofenceService.Geofence> list = new ArrayList<GeofenceService.Geofence>();
        for(FMGeofence geofence : serviceList) {
            GeofenceService.Geofence fence = new GeofenceService.Geofence();
            fence.id = geofence.getFenceId();
            // The Location object serves only as the fence centre; the fence name is passed as its
            // provider string.
            fence.location = new Location(geofence.getName());
            fence.location.setLatitude(geofence.getLatitude());
            fence.location.setLongitude(geofence.getLongitude());
            fence.radius = geofence.getRadius();
            list.add(fence);
        }
        // The new list is built outside the lock, so the lock is held only for the swap and the
        // filtering.
        lock.lock();
        try {
            geofenceList = list;
            // drop active fences that no longer exist
            Iterator<GeofenceService.Geofence> it = currentFences.iterator();
            while(it.hasNext()) {
                GeofenceService.Geofence fence = it.next();
                if (!geofenceList.contains(fence)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    protected void updateLocationProvider() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // With no location providers at all, the run ends at once and is not rescheduled.
        if (locationManager == null || locationManager.getAllProviders() == null || locationManager.getAllProviders().size() < 1) {
            jobFinished(jobParameters, false);
            return;
        }

        // Falls back to the first listed provider when the network provider is not present.
        if (!locationManager.getAllProviders().contains(defaultProvider)) {
            defaultProvider = locationManager.getAllProviders().get(0);
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Passing true limits the choice to enabled providers. When none fits, the default
        // provider is used even if it is disabled.
        String newProvider = locationManager.getBestProvider(criteria, true);
        if (newProvider == null) {
            newProvider = defaultProvider;
        }

        currentProvider = newProvider;

        if (currentProvider != null) {
            float distance = GeofenceService.getFloatValue(this, "geofenceUpdateDistance", 5);
            long interval = GeofenceService.getIntervalValue(this, "geofenceUpdateInterval", 10);
            // Either fine or coarse permission is enough to ask for updates; without either one,
            // the run ends.
            if (PermissionHandler.hasAnyPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION})) {
                try {
                    // Updates are delivered on this thread's looper, which is the main thread when
                    // this is called from onStartJob.
                    locationManager.requestLocationUpdates(currentProvider, interval, distance, locationListener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    jobFinished(jobParameters, false);
                }
            } else {
                jobFinished(jobParameters, false);
            }
        } else {
            jobFinished(jobParameters, false);
        }
    }

    protected void handleLocationUpdate(Location location) {
        List<GeofenceService.Geofence> fences = new ArrayList<GeofenceService.Geofence>();
        List<GeofenceService.Geofence> active = new ArrayList<GeofenceService.Geofence>();

        // Fences are copied under the lock and evaluated outside it, so the enter and exit
        // callbacks never run while the lock is held.
        lock.lock();
        try {
            fences.addAll(geofenceList);
            active.addAll(currentFences);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        for (GeofenceService.Geofence geofence: fences) {
            // Only a transition counts. With a 100 m radius, a fix 80 m away on an inactive fence
            // gives an enter. A later fix 120 m away while the fence is active gives an exit.
            // Exactly 100 m counts as inside.
            if (location.distanceTo(geofence.location) <= (geofence.radius) && (! active.contains(geofence))) {
                // Enter fence
                GeofenceManager.onEnterGeofence(getApplicationContext(), geofence.id);
                active.add(geofence);
            }
            else if (location.distanceTo(geofence.location) > (geofence.radius) && (active.contains(geofence))) {
                // Exit fence
                GeofenceManager.onExitGeofence(getApplicationContext(), geofence.id);
                active.remove(geofence);
            }
        }

        Set<String> activeIds = new HashSet<String>();
        lock.lock();
        try {
            Iterator<GeofenceService.Geofence> it = active.iterator();
            // currentFences is rebuilt from the evaluated set. Any fence that an update removed
            // from geofenceList during the evaluation is dropped.
            currentFences.clear();
            while(it.hasNext()) {
                GeofenceService.Geofence fence = it.next();
                if (!geofenceList.contains(fence)) {
                    it.remove();
                }
                else {
                    currentFences.add(fence);
                    activeIds.add(fence.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // The next run is a new service instance, so the active fences are kept for it.
        getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE).edit().putStringSet("activeGeofences", activeIds).apply();

        // The single fix has been handled, so the run ends without a reschedule; the periodic
        // schedule still starts the next run.
        jobFinished(jobParameters, false);
    }
}
