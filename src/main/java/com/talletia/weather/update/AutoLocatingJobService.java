/*
 * Runs a one-off location job. `schedule` checks user acceptance, location permission and the
 * update policy, then enqueues a single job under a fixed id unless one is already pending. When
 * the system starts the job, `onStartJob` checks again, starts a locate through the location
 * object built in `onCreate`, and returns true so the job stays open until a listener callback
 * calls `jobFinished`. A changed location goes to the thread pool, where `detectLocation` looks up
 * the city for the coordinates, stores it if it differs, pulls its weather and refreshes the
 * widget. `onDestroy` removes location updates and shuts the pool down.
 */
package com.talletia.weather.update;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.talletia.weather.MainApp;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.location.AbstractCityLocation;
import com.talletia.weather.sdk.location.AbstractCityLocation.LocationState;
import com.talletia.weather.sdk.location.CityLocationFactory;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.sdk.utils.PermissionsUtil;
import com.talletia.weather.update.worker.WeatherPuller;
import com.talletia.weather.util.LocationUtils;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AutoLocatingJobService extends JobService {
    /**
     * Built in `onCreate` and released in `onDestroy`; `onStartJob` uses it with no null check,
     * relying on the service lifecycle running `onCreate` first.
     */
    private AbstractCityLocation mCityLocation;
    /**
     * Runs `detectLocation` off the location callback thread; set to null only before `onCreate`,
     * which `runOnBackgroundWorker` checks for.
     */
    private ExecutorService mThreadPoolExecutor;

    /**
     * Returns true both when a job is enqueued and when one is already pending, and false when any
     * precondition fails, in which case nothing is scheduled.
     */
    public static boolean schedule(Context context, UpdatePolicy.LocateReason locateReason) {
        if (!WeatherSettings.getInstance().hasAccepted()) {
            Timber.i("no accpeted");
            return false;
        }
        if (!PermissionsUtil.hasLocationPermission(context)) {
            Timber.i("no location permission");
            return false;
        }
        if (!UpdatePolicy.canStartToLocate(locateReason)) {
            return false;
        }

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        // Returning early on a pending job keeps a single job, because scheduling again under the
        // same id would replace the pending one.
        JobInfo pendingJobInfo = jobScheduler.getPendingJob(JobIdConstants.AUTO_LOCATING_JOB_ID);
        if (pendingJobInfo != null) {
            Timber.i("schedule job already scheduled");
            return true;
        }
        // With a 100 ms minimum latency and a 500 ms override deadline, the job runs almost at
        // once, and the deadline lets it run even if the network constraint is still unmet.
        JobInfo.Builder builder = new JobInfo.Builder(JobIdConstants.AUTO_LOCATING_JOB_ID,
                new ComponentName(context, AutoLocatingJobService.class))
                .setMinimumLatency(100)
                .setOverrideDeadline(500)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        Timber.i("schedule locating job");
        jobScheduler.schedule(builder.build());
        return true;
    }

    public static void cancel(Context context) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        JobInfo pendingJobInfo = jobScheduler.getPendingJob(JobIdConstants.AUTO_LOCATING_JOB_ID);
        if (pendingJobInfo != null) {
            Timber.i("cancel job");
            jobScheduler.cancel(JobIdConstants.AUTO_LOCATING_JOB_ID);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("onCreate");
        // Five core threads share a queue of 1024 slots. More threads, up to 20, start only once
        // that queue is full, and beyond that `AbortPolicy` throws `RejectedExecutionException`,
        // which `runOnBackgroundWorker` catches.
        mThreadPoolExecutor = new ThreadPoolExecutor(5, 20, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1024), new NameThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        mCityLocation = CityLocationFactory.getCityLocation(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("onDestroy");
        // Location updates are removed before the location object is quit.
        if (mCityLocation != null) {
            mCityLocation.removeUpdates();
            mCityLocation.quitSafely();
        }
        // `shutdown` lets queued tasks finish but refuses new ones, so later
        // `runOnBackgroundWorker` calls return without running anything.
        if (mThreadPoolExecutor != null) {
            mThreadPoolExecutor.shutdown();
        }
    }

    /**
     * Returning false ends the job at once with no status broadcast. Returning true means the
     * listener below must end it through `jobFinished`.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.i("onStartJob params=" + params);
        if (!WeatherSettings.getInstance().hasAccepted()) {
            Timber.i("no accpeted");
            return false;
        }
        // Config is set up on every start, before any network or location work in this job.
        WeatherConfig.self().init(FeatureConfig.isNubiaStyle(), getApplicationContext());
        MainApp.dumpApkBuildInfo(getApplicationContext());

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Timber.i("no network");
            return false;
        }
        if (!PermissionsUtil.hasLocationPermission(getApplicationContext())) {
            Timber.i("no location permission");
            return false;
        }
        // Status codes broadcast: LocationState's success, timeout, disabled, no permission and
        // failure codes.
        mCityLocation.startLocate(new AbstractCityLocation.CityLocationListener() {
            @Override
            public void onLocationChanged(AbstractCityLocation.LocationState location) {
                if (location == null) {
                    Timber.i("onLocationChanged null location");
                    return;
                }
                int status = location.getStatus();
                Timber.i("onLocationChanged status=" + status);
                // Only LOCATION_CHANGED goes on to city lookup, and on a worker thread, because the
                // network fetch and database work must not run on the callback thread.
                if (status == LocationState.LOCATION_CHANGED) {
                    runOnBackgroundWorker(new Runnable() {
                        @Override
                        public void run() {
                            // Any false result, including an unchanged city, is broadcast as
                            // LOCATION_FAILURE.
                            if (detectLocation(location, params, true)) {
                                LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.LOCATION_CHANGED);
                            } else {
                                LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.LOCATION_FAILURE);
                            }
                            // Passing false to `jobFinished` asks for no reschedule, so another
                            // locate needs a new `schedule` call.
                            jobFinished(params, false);
                        }
                    });
                } else {
                    Timber.i("other reason");
                    // Every status other than `LOCATION_CHANGED` is reported as
                    // `LOCATION_FAILURE`, without a city lookup.
                    LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.LOCATION_FAILURE);
                    jobFinished(params, false);
                }
            }

            @Override
            public void onLocationDisabled() {
                Timber.i("onLocationDisabled");
                LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.LOCATION_DISABLED);
                jobFinished(params, false);
            }

            @Override
            public void onNoPermission() {
                Timber.i("onNoPermission");
                LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.NO_PERMISSION);
                jobFinished(params, false);
            }

            @Override
            public void onTimeout() {
                Timber.i("onFinish");
                LocationUtils.sendLocationStatusBroadcast(getApplicationContext(), LocationState.LOCATION_TIMEOUT);
                jobFinished(params, false);
            }
        });
        return true;
    }

    /**
     * Returning false asks the system not to reschedule a stopped job; nothing here cancels the
     * locate or a queued worker task.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Timber.i("onStopJob");
        return false;
    }

    /**
     * Returns false for a null state, an empty lookup, a first city with no key, or a city whose
     * key and name both match the stored one. Otherwise it returns true, even when the save fails.
     * Example: the stored city has key K1 and name A, and the lookup gives K1 with name B. The
     * names differ, so the city is saved, nothing is deleted because the key is the same, its
     * weather is pulled, and the result is true.
     */
    private boolean detectLocation(AbstractCityLocation.LocationState ls, JobParameters params, boolean locationSuccess) {
        if (ls == null) {
            Timber.i("detectLocation null location");
            return false;
        }
        Timber.i("detectLocation isSuccess=" + locationSuccess);
        // The run time is saved before the city lookup, so it is recorded even when the lookup
        // then fails; the only caller here passes true.
        if (locationSuccess) {
            Timber.i("System.currentTimeMillis()=" + System.currentTimeMillis());
            WeatherSettings.getInstance().saveAutoLocatingLastRunTimeMills(System.currentTimeMillis());
        }
        Context context = getApplicationContext();
        City locatedCity = CityDataRepo.queryLocatedCity(context);
        Timber.i("detectLocation");
        Cities cities = WeatherDataFetcher.fetchCities(String.valueOf(ls.getLatitude()), String.valueOf(ls.getLongitude()), null);
        if (cities == null || cities.getCities() == null || cities.getCities().size() == 0) {
            Timber.i("fetch no city");
            return false;
        }
        // Only the first city of the lookup result is used.
        City city = cities.getCities().get(0);
        if (city == null || TextUtils.isEmpty(city.getLocationKey())) {
            Timber.i("Invalid city info");
            return false;
        }

        if ((locatedCity != null) && locatedCity.getLocationKey().equals(city.getLocationKey()) &&
                TextUtils.equals(locatedCity.getName(), city.getName())) {
            Timber.i("Same city location");
            return false;
        }

        boolean saveResult = CityDataRepo.saveLocatedCity(context, city);
        Timber.i("save new city result=" + saveResult);
        if (saveResult) {
            // The old city's data is deleted only after the new one saved, so a failed save keeps
            // the previous located city; a city with the same key keeps its data.
            if (locatedCity != null && !locatedCity.getLocationKey().equals(city.getLocationKey())) {
                boolean deleteResult = CityDataRepo.delete(context, locatedCity.getLocationKey());
                Timber.i("delete previous weather data deleteResult=" + deleteResult);
            }
            List<City> newCity = new ArrayList<>();
            // The saved city is flagged as the location city before a one-element list goes to the
            // puller.
            city.setIsLocation(City.LOCATION);
            newCity.add(city);
            Timber.i("fetch weather data");
            // The pull result is only logged and never changes the return value.
            boolean fetchResult = WeatherPuller.pullAndSave(context, newCity, true,
                    WeatherPuller.PullReason.Locating).dataChanged;
            Timber.i("fetch weather data result %s", fetchResult);
        } else {
            Timber.i("failed to save new located city");
        }

        // The widget is refreshed on every path that reaches here, including a failed save.
        WeatherUtils.updateWeatherWidget(getApplicationContext());
        return true;
    }

    /**
     * Drops the task silently when the pool is missing or shut down, and prints any rejection. In
     * either case the task never runs, so it never calls `jobFinished`.
     */
    public void runOnBackgroundWorker(Runnable runnable) {
        try {
            if (mThreadPoolExecutor == null || mThreadPoolExecutor.isShutdown()) {
                return;
            }
            Timber.i("runOnBackgroundWorker");
            mThreadPoolExecutor.submit(runnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
