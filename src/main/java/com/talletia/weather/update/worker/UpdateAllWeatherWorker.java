/*
 * Runs a one-time job that refreshes every stored city. First it re-fetches each city's display
 * name by location key and stores any non-empty result. Then it force-pulls weather for all cities
 * except the located one. UpdateStrategy.fetchAllWeatherDataWithReason queues this job together
 * with the one-time AutoUpdateWeatherWorker job, which pulls the default and located cities.
 */
package com.talletia.weather.update.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.multiprocess.RemoteWorkManager;

import com.talletia.weather.MainApp;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;

import java.util.ArrayList;

import timber.log.Timber;

public class UpdateAllWeatherWorker extends Worker {
    public static final String EXTRA_UPDATE_REASON = "update_reason";
    private static final String UPDATE_WEATHER_WORKER_NAME = "update_weather_worker";
    private static final String UPDATE_WEATHER_WORKER_ONE_TIME_NAME = "update_all_weather_worker_one_time";

    /**
     * Uses the same network constraint as the single-city job but a different unique name, so the
     * two one-time jobs do not replace each other. A repeated call replaces only a pending or
     * running job of this class.
     */
    static boolean scheduleOneTimeUpdateWorker(String reason) { //更新所有城市的天气
        Timber.i("scheduleOneTimeUpdateWorker reason=%s", reason);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString(EXTRA_UPDATE_REASON, reason)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UpdateAllWeatherWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        RemoteWorkManager workManager = RemoteWorkManager.getInstance(MainApp.get_self());
        workManager.enqueueUniqueWork(UPDATE_WEATHER_WORKER_ONE_TIME_NAME, ExistingWorkPolicy.REPLACE, request);
        return true;
    }

    public UpdateAllWeatherWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Timber.i("doWork ---- start -----");

        Context context = getApplicationContext();
        // Unlike the single-city worker, a missing acceptance ends the run as a success.
        if (!WeatherSettings.getInstance().hasAccepted()) {
            Timber.i("doWork ... not accepted, return success");
            return Result.success();
        }

        //更新所有城市的天气
        ArrayList<City> cityArrayList = CityDataRepo.queryAllCities(context);
        // Null and empty lists both end as a success without any network call.
        if (cityArrayList == null) {
            Timber.i("cityArrayList == null");
            return Result.success();
        }
        if (cityArrayList.size() == 0) {
            Timber.i("no cities");
            return Result.success();
        }

        Timber.i("cityArrayList.size == %d", cityArrayList.size());
        int index = -1;
        //更新所有天气的时候，再次访问网抓名字
        for (int i = 0; i < cityArrayList.size(); i++) {
            City city = cityArrayList.get(i);
            // If several cities are flagged as located, index ends on the last of them, and only
            // that one is removed later.
            if (1 == city.getIsLocation()) {
                Timber.i("continue  index = %d", i);
                index = i;
            }
            try {
                // The name lookup runs for every city, including the located one, so its name is
                // refreshed even though its weather pull is skipped. An exception skips only that
                // city's name.
                String name = WeatherDataFetcher.fetchCurrentCity(city.getLocationKey());
                Timber.i("doWork: name=" + name);

                // "" means the lookup failed: the stored name stays.
                if (!TextUtils.isEmpty(name)) {
                    city.setName(name);
                    // Each name is written as soon as it arrives, so a failure later in the loop
                    // keeps the earlier updates.
                    CityDataRepo.updateCityName(context, city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //移除当前城市，因为已经更新过了
        if (index != -1) {
            try {
                // Because index is an int, this removes the entry by position, not by object.
                cityArrayList.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //doWork 中此处是强制更新
        WeatherPuller.pullAndSave(context, cityArrayList, true, WeatherPuller.PullReason.Force);

        Timber.i("doWork ---- end -----");
        return Result.success();
    }
}
