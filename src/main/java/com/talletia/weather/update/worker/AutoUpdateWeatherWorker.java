/*
 * Schedules and runs background weather refreshes through the multiprocess WorkManager, using one
 * unique periodic job driven by the stored auto-update interval and one unique one-time job. Each
 * job carries a pull-reason name in its input data. When a job runs, doWork maps that name to a
 * PullReason and applies the settings and screen-state checks that reason requires. It then
 * gathers the default and located cities without duplicates and hands them to
 * WeatherPuller.pullAndSave. After runs that are not External, it refreshes the widget if data
 * changed and queues a background locating job.
 */
package com.talletia.weather.update.worker;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.multiprocess.RemoteWorkManager;

import com.talletia.weather.MainApp;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.update.AutoLocatingJobService;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AutoUpdateWeatherWorker extends Worker {
    /**
     * Input-data key holding a PullReason name, which doWork reads back and matches against the
     * enum names.
     */
    public static final String EXTRA_UPDATE_REASON = "update_reason";
    private static final String UPDATE_WEATHER_WORKER_NAME = "update_weather_worker";
    private static final String UPDATE_WEATHER_WORKER_ONE_TIME_NAME = "update_weather_worker_one_time";

    /**
     * Does nothing when the stored interval is zero or negative, and in that case leaves any
     * existing periodic job in place. Passing reschedule as true selects REPLACE, which restarts
     * the job with the current interval; false selects KEEP, which leaves an already enqueued job
     * untouched.
     */
    static void setPeriodicUpdateWeatherWorker(boolean reschedule) { //用来更新周期任务
        int minutesInterval = WeatherSettings.getInstance().getAutoUpdateIntervalMinutes();
        if (minutesInterval > 0) {
            setWorkerInternal(UPDATE_WEATHER_WORKER_NAME, minutesInterval, reschedule);
        }
    }

    static void cancelPeriodicUpdateWeatherWorker() {
        RemoteWorkManager.getInstance(MainApp.get_self()).cancelUniqueWork(UPDATE_WEATHER_WORKER_NAME);
    }

    /**
     * Periodic requests always carry the Auto reason and require a connected network; WorkManager
     * raises any interval below its 15-minute minimum up to that minimum.
     */
    private static void setWorkerInternal(String name, int minutesInterval, boolean reschedule) {
        Timber.i("setWorkerInternal minutesInterval=" + minutesInterval + " reschedule=" + reschedule);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresDeviceIdle(false)
                .build();
        Data data = new Data.Builder()
                .putString(EXTRA_UPDATE_REASON, WeatherPuller.PullReason.Auto.name())
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AutoUpdateWeatherWorker.class, minutesInterval, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        RemoteWorkManager workManager = RemoteWorkManager.getInstance(MainApp.get_self());
        // Under KEEP, a changed interval is not picked up while the job exists, so only the
        // reschedule path applies a new interval.
        workManager.enqueueUniquePeriodicWork(name, reschedule ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Each call replaces any pending or running one-time request with this name, so several quick
     * calls collapse into the latest reason. The method always returns true.
     */
    static boolean scheduleOneTimeUpdateWorker(String reason) { //只更新当前城市的天气
        Timber.i("scheduleOneTimeUpdateWorker reason=%s", reason);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString(EXTRA_UPDATE_REASON, reason)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AutoUpdateWeatherWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        RemoteWorkManager workManager = RemoteWorkManager.getInstance(MainApp.get_self());
        workManager.enqueueUniqueWork(UPDATE_WEATHER_WORKER_ONE_TIME_NAME, ExistingWorkPolicy.REPLACE, request);
        return true;
    }

    static void cancelWeatherWorker() {
        Timber.i("cancel Weather Works");
        RemoteWorkManager.getInstance(MainApp.get_self()).cancelUniqueWork(UPDATE_WEATHER_WORKER_ONE_TIME_NAME);
    }

    public AutoUpdateWeatherWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Without acceptance nothing is fetched and the run is reported as a failure.
        if (!WeatherSettings.getInstance().hasAccepted()) {
            return Result.failure();
        }

        String updateReason = getInputData().getString(EXTRA_UPDATE_REASON);
        // Only External and Force are recognised here; null, unknown strings and other enum names
        // such as Widget or Locating all fall back to Auto.
        WeatherPuller.PullReason pullReason = WeatherPuller.PullReason.Auto;
        if (WeatherPuller.PullReason.External.name().equals(updateReason)) {
            pullReason = WeatherPuller.PullReason.External;
        } else if (WeatherPuller.PullReason.Force.name().equals(updateReason)) {
            pullReason = WeatherPuller.PullReason.Force;
        }
        Timber.i("do works updateReason=%s pullReason=%s", updateReason, pullReason);
        // External runs only need auto-update to be enabled, and Force skips every check. All
        // other reasons also need the screen to be interactive.
        if (WeatherPuller.PullReason.External == pullReason) {
            if (!WeatherSettings.getInstance().isAutoUpdateEnabled()) {
                Timber.i("auto update is disabled");
                // A disabled setting also removes the periodic job, so it stops firing until it is
                // scheduled again.
                cancelPeriodicUpdateWeatherWorker();
                return Result.failure();
            }
        } else if (WeatherPuller.PullReason.Force != pullReason) {
            if (!WeatherSettings.getInstance().isAutoUpdateEnabled()) {
                Timber.i("auto update is disabled");
                cancelPeriodicUpdateWeatherWorker();
                return Result.failure();
            }
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // When the screen is off this run is skipped, and the periodic job fires again at its
            // next interval.
            if (pm != null && !pm.isInteractive()) {
                Timber.i("device is inactive,  do nothing");
                return Result.failure();
            }
        }
        // Initialises the SDK configuration before the city queries below run.
        WeatherConfig.self().init(FeatureConfig.isNubiaStyle(), this.getApplicationContext());
        ArrayList<City> cities = new ArrayList<>();
        City defaultCity = CityDataRepo.queryDefaultCity(context);
        // The default city is included only if it has a non-empty location key, because
        // pullAndSave skips cities without one.
        if (defaultCity != null && !TextUtils.isEmpty(defaultCity.getLocationKey())) {
            cities.add(defaultCity);
        }
        City locatedCity = CityDataRepo.queryLocatedCity(context);
        if (locatedCity != null) {
            String locationKeyLocated = locatedCity.getLocationKey();
            if (!TextUtils.isEmpty(locationKeyLocated)) {
                boolean hasLocated = false;
                // The located city is added only if its key differs from the default city's. A
                // default key A with a located key A gives one city; a located key B gives two.
                for (City city : cities) {
                    if (locationKeyLocated.equals(city.getLocationKey())) {
                        hasLocated = true;
                    }
                }
                if (!hasLocated) {
                    Timber.i("no this city for " + locationKeyLocated);
                    cities.add(locatedCity);
                }
            }
        }
        // Both queries returned nothing usable, so there is nothing to pull.
        if (cities.size() == 0) {
            Timber.i("no cities");
            return Result.failure();
        }

        Timber.i("doWork... " + pullReason);
        // Passing isRefresh as true lets pullAndSave fetch when data access is available; under
        // Force every city is fetched regardless of cache age.
        final WeatherPuller.PullerResult result = WeatherPuller.pullAndSave(context, cities, true, pullReason);
        Timber.i("doWork result %s", result.dataChanged);

        // External runs end here, with no widget refresh and no locating job.
        if (WeatherPuller.PullReason.External != pullReason) {
            if (result.dataChanged) {
                WeatherUtils.updateWeatherWidget(context);
            }
            // Queued after every pull that is not External, whether or not the data changed.
            AutoLocatingJobService.schedule(context, UpdatePolicy.LocateReason.Background);
        }
        return Result.success();
    }
}
