/*
 * Runs a periodic JobScheduler job that refreshes stored weather for home-screen widgets.
 * onStartJob checks hasAccepted, schedules AutoLocatingJobService when widgets exist and hands the
 * work to UpdateAsyncTask. Returning true keeps the job open until onPostExecute calls
 * jobFinished. The task renames all cities once per locale change, then fetches full weather for
 * the default city and, when its key differs, the located city, saving each as JSON and refreshing
 * widgets on success. The static schedule and cancel methods keep the single job id matched to the
 * auto-update setting.
 */
package com.talletia.weather.settings;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.update.AutoLocatingJobService;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AutoUpdateWeatherJobService extends JobService {
    /**
     * Job id shared by schedule, cancel and the pending-job checks.
     */
    private static final int AUTO_UPDATE_WEATHER_JOB = 568;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without hasAccepted the job ends at once with no work done.
        if (!WeatherSettings.getInstance().hasAccepted()) {
            Timber.i("no accpeted");
            return false;
        }

        // Locating is scheduled only when widgets exist; the task below runs regardless and
        // rechecks widgets after renaming cities.
        if (WeatherUtils.hasWidgetsAdded(getApplicationContext())) {
            Timber.i("onStartJob has widget added");
            AutoLocatingJobService.schedule(getApplicationContext(), UpdatePolicy.LocateReason.Background);
        }
        Timber.i("onStartJob in");
        new UpdateAsyncTask(params).execute();
        // true means work continues on the AsyncTask, and jobFinished in onPostExecute ends it.
        return true;
    }

    public static void scheduleWeatherDataUpdateOrNot(Context context, boolean reschedule) {
        // Enabled schedules without forcing unless reschedule is true; disabled cancels any
        // pending job.
        if (WeatherSettings.getInstance().isAutoUpdateEnabled()) {
            Timber.i("schedule");
            schedule(context, reschedule);
        } else {
            Timber.i("cancel");
            cancel(context);
        }
    }

    public static void schedule(Context context, boolean reschedule) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo jobInfo = scheduler.getPendingJob(AUTO_UPDATE_WEATHER_JOB);
        // An existing job is kept unless reschedule is true, in which case it is cancelled and
        // rebuilt with the current interval.
        if (jobInfo != null) {
            Timber.i("schedule job already scheduled , boolean needRestart=" + reschedule);
            if (!reschedule) {
                return;
            }
            scheduler.cancel(AUTO_UPDATE_WEATHER_JOB);
        }

        final int scheduleIntervalMinutes = WeatherSettings.getInstance().getAutoUpdateIntervalMinutes();
        Timber.i("scheduleIntervalMinutes=" + scheduleIntervalMinutes);
        // An interval of 0 or less leaves no job, even after a cancel above; 60 minutes becomes a
        // 3,600,000 ms period.
        if (scheduleIntervalMinutes > 0) {
            scheduler.schedule(new JobInfo.Builder(AUTO_UPDATE_WEATHER_JOB,
                    new ComponentName(context, AutoUpdateWeatherJobService.class)).setPersisted(true)
                    .setPeriodic(TimeUnit.MINUTES.toMillis(scheduleIntervalMinutes))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        }
    }

    public static void cancel(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo jobInfo = scheduler.getPendingJob(AUTO_UPDATE_WEATHER_JOB);
        if (jobInfo != null) {
            Timber.i("cancel job");
            scheduler.cancel(AUTO_UPDATE_WEATHER_JOB);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false tells JobScheduler not to retry an interrupted run; the next period runs again.
        return false;
    }

    private class UpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {
        JobParameters params;

        public UpdateAsyncTask(JobParameters params) {
            this.params = params;
        }

        @Override
        protected Boolean doInBackground(Void... weatherIds) {
            updateCityNameForAll();
            if (!WeatherUtils.hasWidgetsAdded(getApplicationContext())) {
                Timber.i("onStartJob has no widget added, do nothing");
                return false;
            }

            ArrayList<City> allCities = new ArrayList();
            City defaultCity = CityDataRepo.queryDefaultCity(AutoUpdateWeatherJobService.this.getApplicationContext());
            if (defaultCity != null) {
                Timber.i("has default city");
                allCities.add(defaultCity);
            }

            // The located city is added only when a default city with a non-null key exists and
            // the keys differ, so with no default city nothing is fetched.
            City cityLocated = CityDataRepo.queryLocatedCity(AutoUpdateWeatherJobService.this.getApplicationContext());
            if (cityLocated != null && defaultCity != null && defaultCity.getLocationKey() != null && !defaultCity.getLocationKey().equals(cityLocated.getLocationKey())) {
                Timber.i("has diff located city");
                allCities.add(cityLocated);
            }

            if (allCities.size() == 0) {
                return false;
            }

            Gson gson = new Gson();
            for (City city : allCities) {
                if (city != null && !TextUtils.isEmpty(city.getLocationKey())) {
                    try {
                        Timber.i("start to query");
                        // TYPE_ALL asks for every data type; the saved flag tells which ones
                        // actually came back.
                        Weathers weathers = WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, city.getLocationKey());
                        if (weathers != null) {
                            Timber.i("start to save flag=" + weathers.getDataSavedFlag());
                            // With both daily forecasts and current condition present, the current
                            // condition gets a temperature range from the five-day forecasts
                            // before saving.
                            if (Weathers.hasDailyForecastsType(weathers.getDataSavedFlag()) &&
                                    Weathers.hasCurrentConditionType(weathers.getDataSavedFlag())) {
                                WeatherUtils.addTemperatureRangeForCurrent(weathers.getCurrentCondition(), weathers.getFiveDaysForecasts());
                            }
                            // Without the necessary types nothing is written for this city, yet
                            // the task can still return true.
                            if (Weathers.hasNecessaryInfo(weathers.getDataSavedFlag())) {
                                save(gson, city.getLocationKey(), weathers);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Timber.i("onPostExecute result=" + result);
            if (result) {
                WeatherUtils.updateWeatherWidget(getApplicationContext());
            }
            // false asks not to reschedule this run; it is called on every path so JobScheduler
            // releases the job.
            jobFinished(params, false);
        }

        /**
         * The consumed flag is set only if every fetched name saved, so a failed save retries on
         * the next run; cities whose lookup returns an empty name are skipped and do not block the
         * flag.
         */
        private void updateCityNameForAll() {
            ArrayList<City> cities = CityDataRepo.queryAllCities(AutoUpdateWeatherJobService.this.getApplicationContext());
            if (cities == null || cities.size() == 0) {
                Timber.i("updateCityNameForAll no city, do nothing");
                return;
            }
            if (WeatherSettings.getInstance().isCurrentLocaleChangedConsumed()) {
                Timber.i("updateCityNameForAll already done");
                return;
            }
            Timber.i("updateCityNameForAll count=" + cities.size());
            boolean result = true;
            for (City city : cities) {
                if (city != null && !TextUtils.isEmpty(city.getLocationKey())) {
                    final String cityName = WeatherDataFetcher.fetchCurrentCity(city.getLocationKey());
                    if (!TextUtils.isEmpty(cityName)) {
                        city.setName(cityName);
                        boolean ok = CityDataRepo.updateCityName(AutoUpdateWeatherJobService.this.getApplicationContext(), city);
                        Timber.d("updateCityNameForAll save result=" + ok);
                        result &= ok;
                    }
                }
            }
            Timber.i("updateCityNameForAll result=" + result);
            if (result) {
                WeatherSettings.getInstance().setCurrentLocaleChangedConsumed(true);
            }
        }

    }

    /**
     * Stores the whole Weathers object as JSON under the location key, tagged with the data
     * version and the current time.
     */
    private void save(Gson gson, String locationKey, Weathers weathers) {
        WeatherDataRepo.WeatherItem item = new WeatherDataRepo.WeatherItem();
        item.setLocationKey(locationKey);
        item.setData(gson.toJson(weathers));
        item.setVersion(CityContract.WEATHER_DATA_VERSION_ACCU);
        item.setLastModified(System.currentTimeMillis());
        WeatherDataRepo.save(AutoUpdateWeatherJobService.this.getApplicationContext(), item);
    }
}
