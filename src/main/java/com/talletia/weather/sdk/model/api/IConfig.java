package com.talletia.weather.sdk.model.api;

import android.location.Address;

import java.util.List;

/**
 * 地址与位置筛选配置接口
 */
public interface IConfig {

    /**
     * 获取中文地址列表
     */
    List<Address> getAddressListZh();

    /**
     * 获取英文地址列表
     */
    List<Address> getAddressListEn();

    /**
     * 是否需要查询天气
     *
     * @return true: 同时获取城市和天气数据
     *         false:  只获取城市数据
     */
    boolean needToFetchWeatherData();
}
