/*
 * Base Runnable for scheduler tasks. It holds the id that TaskManager uses to remove the task, the
 * city that supplies the location key, coordinates and name, and the model that weather tasks
 * write their cache into. The city accessors return null when no city is set.
 */
package com.talletia.weather.model.scheduler;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.sdk.model.city.City;

public abstract class Task implements Runnable {
    /**
     * AbsWeatherTask.run sets this to the worker thread's id; it stays 0 until then and in tasks
     * that do not set it.
     */
    protected long threadId;
    protected City city;
    protected int taskId;

    /**
     * The models set this before submitting; DummyWeatherTask and LocalWeatherTask call
     * addCachedWeathers on it.
     */
    private IWeatherModel weatherModel;

    public int getTaskId() {
        return taskId;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public IWeatherModel getWeatherModel() {
        return weatherModel;
    }

    public void setWeatherModel(IWeatherModel weatherModel) {
        this.weatherModel = weatherModel;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    Task(int taskId, City city) {
        this.taskId = taskId;
        this.city = city;
    }

    String getLocationKey() {
        return city != null ? city.getLocationKey() : null;
    }

    String getTimezoneName() {
        return city != null ? city.getTimezoneName() : null;
    }

    String getLatitude() {
        return city != null ? city.getLatitude() : null;
    }

    String getLongitude() {
        return city != null ? city.getLongitude() : null;
    }

    String getCityName() {
        return city != null ? city.getName() : null;
    }

    @Override
    public String toString() {
        return "Task{" +
                "taskId=" + taskId +
                ", threadId=" + threadId +
                ", city=" + city +
                '}';
    }

}
