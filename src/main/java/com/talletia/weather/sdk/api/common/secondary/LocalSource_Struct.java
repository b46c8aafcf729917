package com.talletia.weather.sdk.api.common.secondary;

import lombok.Data;

/**
 * The local data source named by a current-conditions answer; kept as it comes, nothing reads it.
 */
@Data
public class LocalSource_Struct {
    private int Id;
    private String Name;
    private String WeatherCode;
}
