/*
 * Base class for weather tasks: it holds the search type and refresh policy, and its run method
 * wraps the subclass's doWorks. run records the worker thread's id and removes the task from
 * TaskManager however doWorks ends.
 */
package com.talletia.weather.model.scheduler;

import com.talletia.weather.sdk.model.city.City;

public abstract class AbsWeatherTask extends Task {

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getRefreshPolicy() {
        return refreshPolicy;
    }

    public void setRefreshPolicy(int refreshPolicy) {
        this.refreshPolicy = refreshPolicy;
    }

    private int searchType;

    private int refreshPolicy;

    public AbsWeatherTask(int taskId, City city, int searchType, int refreshPolicy) {
        super(taskId, city);
        this.searchType = searchType;
        this.refreshPolicy = refreshPolicy;
    }

    @Override
    public void run() {
        setThreadId(Thread.currentThread().getId());
        try {
            doWorks();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the task leaves TaskManager even when doWorks throws.
            TaskManager.getDefault().removeTask(getTaskId());
        }
    }

    abstract void doWorks();
}
