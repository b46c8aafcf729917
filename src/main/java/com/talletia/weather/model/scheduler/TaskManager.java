/*
 * Creates scheduler tasks of several kinds (local, service and dummy weather, and two kinds of
 * city search), gives each a number from a process-wide counter, and stores it in a map so other
 * scheduler code can fetch or drop it by that number. Callers use the one shared instance from
 * getDefault. Every add method follows the same steps: it draws an id, then builds and stores the
 * task while holding mSyncObj, and returns the task. Lookups and removals take the same lock, so
 * they never see a half-updated map.
 */
package com.talletia.weather.model.scheduler;

import com.talletia.weather.model.ICityModelCallback;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.service.IWeatherCallback;
import com.talletia.weather.sdk.model.city.City;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * It's used to manage weather query tasks: creates them and keeps them
 * in a task table by task id.
 */
public class TaskManager {
    /**
     * Invalid task id
     */
    public static final int TASK_ID_INVALID = -1;

    /**
     * Lazily created shared instance; the static synchronized getDefault guards its creation.
     */
    private static TaskManager sTaskManager;
    private final Object mSyncObj = new Object(); // task operation sync object
    /**
     * Keys are the decimal text of the id, so id 7 is stored under "7". getTask and removeTask
     * must convert ids with String.valueOf in the same way to find entries.
     */
    private Map<String, Task> mTaskMap; // task table
    /**
     * Next id to hand out; the first task gets 0 and each later one gets the next integer, so ids
     * stay distinct until the int wraps past Integer.MAX_VALUE.
     */
    private int mTaskId = 0; // current task id

    private TaskManager() {
        Timber.i("TaskManager created.");
        mTaskMap = new HashMap<>();
    }

    /**
     * Get default global TaskManager singleton instance.
     */
    public static synchronized TaskManager getDefault() {
        // Because the method is static synchronized, two threads racing on the first call still
        // create a single instance.
        if (null == sTaskManager) {
            sTaskManager = new TaskManager();
        }
        return sTaskManager;
    }

    /**
     * Generate auto increment global task id.
     */
    private synchronized int generateTaskId() {
        // Post-increment returns the current value and then advances, so successive calls yield 0,
        // 1, 2. The instance lock keeps concurrent callers from receiving the same id.
        return mTaskId++;
    }

    private synchronized void putTaskInternal(int taskId, Task task) {
        // put replaces any task already stored under the same key. The displaced task is only
        // logged, and the map keeps the new one.
        Task oldTask = mTaskMap.put(String.valueOf(taskId), task);
        Timber.i("Added Task: " + task + "Original same key task:" + oldTask);
    }

    /**
     * Create and register a local weather task.
     */
    public Task addLocalWeatherTask(City city, int searchType, int weatherType, IWeatherModelCallback callback) {
        // The id is drawn before mSyncObj is taken, so with several threads the order of ids and
        // the order of insertion can differ.
        int taskId = TaskManager.getDefault().generateTaskId();
        Task task = null;
        synchronized (mSyncObj) {
            task = new LocalWeatherTask(taskId, city, searchType, weatherType, callback);
            putTaskInternal(taskId, task);
        }
        return task;
    }

    /**
     * Create and register a service weather task.
     */
    public Task addServiceWeatherTask(City city, int searchType, int weatherType, IWeatherCallback callback) {
        int taskId = TaskManager.getDefault().generateTaskId();
        Task task = null;
        synchronized (mSyncObj) {
            task = new ServiceWeatherTask(taskId, city, searchType, weatherType, callback);
            putTaskInternal(taskId, task);
        }
        return task;
    }

    /**
     * Create and register a dummy weather task.
     */
    public Task addDummyWeatherTask(City city, int searchType, int weatherType, IWeatherModelCallback callback) {
        int taskId = TaskManager.getDefault().generateTaskId();
        Task task = null;
        synchronized (mSyncObj) {
            task = new DummyWeatherTask(taskId, city, searchType, weatherType, callback);
            putTaskInternal(taskId, task);
        }
        return task;
    }

    public Task addCitySearchTaskByAutoComplete(City city, ICityModelCallback callback) {
        int taskId = TaskManager.getDefault().generateTaskId();
        Task task = null;
        synchronized (mSyncObj) {
            // Passing true is the only difference from addCitySearchTaskByLocationKey, which
            // passes false.
            task = new ServiceCityTask(taskId, city, callback, true);
            putTaskInternal(taskId, task);
        }
        return task;
    }

    public Task addCitySearchTaskByLocationKey(City city, ICityModelCallback callback) {
        int taskId = TaskManager.getDefault().generateTaskId();
        Task task = null;
        synchronized (mSyncObj) {
            task = new ServiceCityTask(taskId, city, callback, false);
            putTaskInternal(taskId, task);
        }
        return task;
    }

    /**
     * Get task by task id.
     */
    Task getTask(int taskId) {
        // The invalid id returns null without touching the map; unknown ids also return null, from
        // the map lookup below.
        if (TASK_ID_INVALID == taskId) {
            Timber.e("Get Task: TASK_ID_INVALID");
            return null;
        }
        Task task = null;
        synchronized (mSyncObj) {
            task = mTaskMap.get(String.valueOf(taskId));
        }
        return task;
    }

    /**
     * Remove task from task table.
     */
    void removeTask(int taskId) {
        if (TASK_ID_INVALID == taskId) {
            Timber.e("Remove Task: TASK_ID_INVALID");
            return;
        }
        synchronized (mSyncObj) {
            String key = String.valueOf(taskId);
            // An unknown key is ignored without logging, so only removals that actually happen are
            // logged.
            if (mTaskMap.containsKey(key)) {
                Task task = mTaskMap.remove(key);
                Timber.i("Removed Task: " + task);
            }
        }
    }
}
