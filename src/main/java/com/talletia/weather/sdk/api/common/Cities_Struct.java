package com.talletia.weather.sdk.api.common;

import java.util.ArrayList;

/**
 * 城市集合
 *
 */

public class Cities_Struct extends ArrayList<City_Struct> {
}
