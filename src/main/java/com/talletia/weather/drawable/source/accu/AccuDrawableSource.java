/*
 * Turns weather icon numbers into Android drawable resource ids for description icons, the icons
 * of getWeatherSvgIconResId and several background sets. Icon lookups use two static maps built
 * once in the static block. A number's own key holds its day drawable, and the number times
 * ICON_MULTI_SCALE holds its night drawable; the night key is used only for numbers in
 * sWeatherIconHasNightList when isDay is false. Numbers 33 to 44 are read by their own key
 * whatever the flag, and a number missing from a map yields the platform gallery_thumb drawable
 * after a warning. Background methods switch over the raw numbers instead of using the maps.
 */
package com.talletia.weather.drawable.source.accu;

import android.util.Log;

import com.talletia.weather.R;
import com.talletia.weather.drawable.source.DrawableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class AccuDrawableSource implements DrawableSource {

    private static final String TAG = "AccuDrawableSource";

    /**
     * Icon numbers as callers pass them. Gaps such as 9, 10, 27 and 28 have no constant and no map
     * entry, so the icon lookups send them to gallery_thumb and the switches to their default
     * branch.
     */
    private static final int ICON_01_SUNNY = 1;
    private static final int ICON_02_MOSTLY_SUNNY = 2;
    private static final int ICON_03_PARTLY_SUNNY = 3;
    private static final int ICON_04_INTERMITTENT_CLOUDS = 4;
    private static final int ICON_05_HAZY_SUNSHINE = 5;
    private static final int ICON_06_MOSTLY_CLOUDY = 6;
    private static final int ICON_07_CLOUDY = 7;
    /**
     * Night variants are stored under the day number times ICON_MULTI_SCALE (7 × 100 = 700), so
     * each such value must equal that product or night lookups miss.
     */
    private static final int ICON_07_CLOUDY_NIGHT = 700;
    private static final int ICON_08_DREARY = 8;
    private static final int ICON_08_DREARY_NIGHT = 800;
    private static final int ICON_11_FOG = 11;
    private static final int ICON_11_FOG_NIGHT = 1100;
    private static final int ICON_12_SHOWERS = 12;
    private static final int ICON_12_SHOWERS_NIGHT = 1200;
    private static final int ICON_13_MOSTLY_CLOUDY_W_SHOWERS = 13;
    private static final int ICON_14_PARTLY_SUNNY_W_SHOWERS = 14;
    private static final int ICON_15_THUNDERSTORM = 15;
    private static final int ICON_15_THUNDERSTORM_NIGHT = 1500;
    private static final int ICON_16_MOSTLY_CLOUDY_T_STORMS = 16;
    private static final int ICON_17_PARTLY_SUNNY_T_STORMS = 17;
    private static final int ICON_18_RAIN = 18;
    private static final int ICON_18_RAIN_NIGHT = 1800;
    private static final int ICON_19_FLURRIES = 19;
    private static final int ICON_19_FLURRIES_NIGHT = 1900;
    private static final int ICON_20_MOSTLY_CLOUDY_W_FLURRIES = 20;
    private static final int ICON_21_PARTLY_SUNNY_W_FLURRIES = 21;
    private static final int ICON_22_SNOW = 22;
    private static final int ICON_22_SNOW_NIGHT = 2200;
    private static final int ICON_23_MOSTLY_CLOUDY_SNOW = 23;
    private static final int ICON_24_ICE = 24;
    private static final int ICON_24_ICE_NIGHT = 2400;
    private static final int ICON_25_SLEET = 25;
    private static final int ICON_25_SLEET_NIGHT = 2500;
    private static final int ICON_26_FREEZING_RAIN = 26;
    private static final int ICON_26_FREEZING_RAIN_NIGHT = 2600;
    private static final int ICON_29_RAIN_AND_SNOW = 29;
    private static final int ICON_29_RAIN_AND_SNOW_NIGHT = 2900;
    private static final int ICON_30_HOT = 30;
    private static final int ICON_30_HOT_NIGHT = 3000;
    private static final int ICON_31_COLD = 31;
    private static final int ICON_31_COLD_NIGHT = 3100;
    private static final int ICON_32_WINDY = 32;
    private static final int ICON_32_WINDY_NIGHT = 3200;
    /**
     * 33 is the lower bound and 44 the upper bound of the range hasOnlyNightIcon checks, so
     * numbers in it are never scaled.
     */
    private static final int ICON_33_CLEAR_NIGHT = 33;
    private static final int ICON_34_MOSTLY_CLEAR_NIGHT = 34;
    private static final int ICON_35_PARTLY_CLOUDY_NIGHT = 35;
    private static final int ICON_36_INTERMITTENT_CLOUDS = 36;
    private static final int ICON_37_HAZY_MOONLIGHT = 37;
    private static final int ICON_38_MOSTLY_CLOUDY_NIGHT = 38;
    private static final int ICON_39_PARTLY_CLOUDY_W_SHOWERS = 39;
    private static final int ICON_40_MOSTLY_CLOUDY_W_SHOWERS = 40;
    private static final int ICON_41_PARTLY_CLOUDY_T_STORMS_NIGHT = 41;
    private static final int ICON_42_MOSTLY_CLOUDY_T_STORMS_NIGHT = 42;
    private static final int ICON_43_MOSTLY_CLOUDY_W_FLURRIES = 43;
    private static final int ICON_44_MOSTLY_CLOUDY_W_SNOW = 44;

    /**
     * Multiplier that turns a day number into its night key. It is applied only to members of
     * sWeatherIconHasNightList, whose largest value 32 gives 3200, so the product cannot overflow.
     */
    private static final int ICON_MULTI_SCALE = 100;

    /**
     * Description icons keyed by icon number and by night key. The map is filled only in the
     * static block and only read afterwards.
     */
    private static final Map<Integer, Integer> sWeatherIconCaches = new HashMap<>();
    /**
     * Numbers that have a separate night entry. Each member needs a key of number times 100 in
     * both maps, or a night lookup gets null and falls back to gallery_thumb. The membership test
     * is a linear scan over these 15 entries.
     */
    private static final ArrayList<Integer> sWeatherIconHasNightList = new ArrayList<>();

    /**
     * Keyed exactly like sWeatherIconCaches, so both maps must gain or lose keys together for the
     * two icon methods to cover the same numbers.
     */
    private static final Map<Integer, Integer> sWeatherSvgIconCaches = new HashMap<>();

    static {
        // Several numbers share one drawable, so the map is many-to-one. For example, 1 and 2 both
        // give ic_wea_desc_sunny.
        sWeatherIconCaches.put(ICON_01_SUNNY, R.drawable.ic_wea_desc_sunny);
        sWeatherIconCaches.put(ICON_02_MOSTLY_SUNNY, R.drawable.ic_wea_desc_sunny);
        sWeatherIconCaches.put(ICON_03_PARTLY_SUNNY, R.drawable.ic_wea_desc_partly_sunny);
        sWeatherIconCaches.put(ICON_04_INTERMITTENT_CLOUDS, R.drawable.ic_wea_desc_partly_sunny);
        sWeatherIconCaches.put(ICON_05_HAZY_SUNSHINE, R.drawable.ic_wea_desc_hazy_sunshine);
        sWeatherIconCaches.put(ICON_06_MOSTLY_CLOUDY, R.drawable.ic_wea_desc_partly_sunny);
        sWeatherIconCaches.put(ICON_07_CLOUDY, R.drawable.ic_wea_desc_partly_sunny);
        // Night key of 7: getWeatherIconResId(7, false) multiplies 7 by 100 and reads this entry,
        // while (7, true) and (7, null) read key 7.
        sWeatherIconCaches.put(ICON_07_CLOUDY_NIGHT, R.drawable.ic_wea_desc_sunny_night);
        sWeatherIconCaches.put(ICON_08_DREARY, R.drawable.ic_wea_desc_overcast);
        // Some night keys hold the same drawable as their day key, as 8 and 800 do here, but the
        // entry must still exist for the night lookup to find anything.
        sWeatherIconCaches.put(ICON_08_DREARY_NIGHT, R.drawable.ic_wea_desc_overcast);
        sWeatherIconCaches.put(ICON_11_FOG, R.drawable.ic_wea_desc_fog);
        sWeatherIconCaches.put(ICON_11_FOG_NIGHT, R.drawable.ic_wea_desc_fog);
        sWeatherIconCaches.put(ICON_12_SHOWERS, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_12_SHOWERS_NIGHT, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_13_MOSTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_14_PARTLY_SUNNY_W_SHOWERS, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_15_THUNDERSTORM, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_15_THUNDERSTORM_NIGHT, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_16_MOSTLY_CLOUDY_T_STORMS, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_17_PARTLY_SUNNY_T_STORMS, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_18_RAIN, R.drawable.ic_wea_desc_moderate_rain);
        sWeatherIconCaches.put(ICON_18_RAIN_NIGHT, R.drawable.ic_wea_desc_moderate_rain);
        sWeatherIconCaches.put(ICON_19_FLURRIES, R.drawable.ic_wea_desc_light_snow);
        sWeatherIconCaches.put(ICON_19_FLURRIES_NIGHT, R.drawable.ic_wea_desc_light_snow);
        sWeatherIconCaches.put(ICON_20_MOSTLY_CLOUDY_W_FLURRIES, R.drawable.ic_wea_desc_snow_shower);
        sWeatherIconCaches.put(ICON_21_PARTLY_SUNNY_W_FLURRIES, R.drawable.ic_wea_desc_light_snow);
        sWeatherIconCaches.put(ICON_22_SNOW, R.drawable.ic_wea_desc_heavy_snow);
        sWeatherIconCaches.put(ICON_22_SNOW_NIGHT, R.drawable.ic_wea_desc_heavy_snow);
        sWeatherIconCaches.put(ICON_23_MOSTLY_CLOUDY_SNOW, R.drawable.ic_wea_desc_moderate_snow);
        sWeatherIconCaches.put(ICON_24_ICE, R.drawable.ic_wea_desc_thunderstorm_with_hail);
        sWeatherIconCaches.put(ICON_24_ICE_NIGHT, R.drawable.ic_wea_desc_thunderstorm_with_hail);
        sWeatherIconCaches.put(ICON_25_SLEET, R.drawable.ic_wea_desc_thunderstorm_with_hail);
        sWeatherIconCaches.put(ICON_25_SLEET_NIGHT, R.drawable.ic_wea_desc_thunderstorm_with_hail);
        sWeatherIconCaches.put(ICON_26_FREEZING_RAIN, R.drawable.ic_wea_desc_freezing_rain);
        sWeatherIconCaches.put(ICON_26_FREEZING_RAIN_NIGHT, R.drawable.ic_wea_desc_freezing_rain);
        sWeatherIconCaches.put(ICON_29_RAIN_AND_SNOW, R.drawable.ic_wea_desc_rain_snow);
        sWeatherIconCaches.put(ICON_29_RAIN_AND_SNOW_NIGHT, R.drawable.ic_wea_desc_rain_snow_night);
        sWeatherIconCaches.put(ICON_30_HOT, R.drawable.ic_wea_desc_hot);
        sWeatherIconCaches.put(ICON_30_HOT_NIGHT, R.drawable.ic_wea_desc_hot);
        sWeatherIconCaches.put(ICON_31_COLD, R.drawable.ic_wea_desc_cold);
        sWeatherIconCaches.put(ICON_31_COLD_NIGHT, R.drawable.ic_wea_desc_cold);
        sWeatherIconCaches.put(ICON_32_WINDY, R.drawable.ic_wea_desc_windy);
        sWeatherIconCaches.put(ICON_32_WINDY_NIGHT, R.drawable.ic_wea_desc_windy);

        // Entries 33 to 44 are reached through hasOnlyNightIcon by their own key, even when isDay
        // is true.
        sWeatherIconCaches.put(ICON_33_CLEAR_NIGHT, R.drawable.ic_wea_desc_sunny_night);
        sWeatherIconCaches.put(ICON_34_MOSTLY_CLEAR_NIGHT, R.drawable.ic_wea_desc_sunny_night);
        sWeatherIconCaches.put(ICON_35_PARTLY_CLOUDY_NIGHT, R.drawable.ic_wea_desc_cloudy_night);
        sWeatherIconCaches.put(ICON_36_INTERMITTENT_CLOUDS, R.drawable.ic_wea_desc_cloudy_night);
        sWeatherIconCaches.put(ICON_37_HAZY_MOONLIGHT, R.drawable.ic_wea_desc_hazy_sunshine);
        sWeatherIconCaches.put(ICON_38_MOSTLY_CLOUDY_NIGHT, R.drawable.ic_wea_desc_cloudy_night);
        sWeatherIconCaches.put(ICON_39_PARTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_40_MOSTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_desc_showers_day);
        sWeatherIconCaches.put(ICON_41_PARTLY_CLOUDY_T_STORMS_NIGHT, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_42_MOSTLY_CLOUDY_T_STORMS_NIGHT, R.drawable.ic_wea_desc_thunder_storm);
        sWeatherIconCaches.put(ICON_43_MOSTLY_CLOUDY_W_FLURRIES, R.drawable.ic_wea_desc_cloudy_flurries_night);
        sWeatherIconCaches.put(ICON_44_MOSTLY_CLOUDY_W_SNOW, R.drawable.ic_wea_desc_moderate_snow);

        // Only these numbers switch to a night key. 1 to 6, 13, 14, 16, 17, 20, 21 and 23 keep
        // their day drawable when isDay is false.
        sWeatherIconHasNightList.add(ICON_07_CLOUDY);
        sWeatherIconHasNightList.add(ICON_08_DREARY);
        sWeatherIconHasNightList.add(ICON_11_FOG);
        sWeatherIconHasNightList.add(ICON_12_SHOWERS);
        sWeatherIconHasNightList.add(ICON_15_THUNDERSTORM);
        sWeatherIconHasNightList.add(ICON_18_RAIN);
        sWeatherIconHasNightList.add(ICON_19_FLURRIES);
        sWeatherIconHasNightList.add(ICON_22_SNOW);
        sWeatherIconHasNightList.add(ICON_24_ICE);
        sWeatherIconHasNightList.add(ICON_25_SLEET);
        sWeatherIconHasNightList.add(ICON_26_FREEZING_RAIN);
        sWeatherIconHasNightList.add(ICON_29_RAIN_AND_SNOW);
        sWeatherIconHasNightList.add(ICON_30_HOT);
        sWeatherIconHasNightList.add(ICON_31_COLD);
        sWeatherIconHasNightList.add(ICON_32_WINDY);

        // Same keys as sWeatherIconCaches but different drawables. For example, 3 gives
        // ic_wea_cloudy here and ic_wea_desc_partly_sunny there.
        sWeatherSvgIconCaches.put(ICON_01_SUNNY, R.drawable.ic_wea_sunny);
        sWeatherSvgIconCaches.put(ICON_02_MOSTLY_SUNNY, R.drawable.ic_wea_sunny);
        sWeatherSvgIconCaches.put(ICON_03_PARTLY_SUNNY, R.drawable.ic_wea_cloudy);
        sWeatherSvgIconCaches.put(ICON_04_INTERMITTENT_CLOUDS, R.drawable.ic_wea_cloudy);
        sWeatherSvgIconCaches.put(ICON_05_HAZY_SUNSHINE, R.drawable.ic_wea_haze);
        sWeatherSvgIconCaches.put(ICON_06_MOSTLY_CLOUDY, R.drawable.ic_wea_cloudy);
        sWeatherSvgIconCaches.put(ICON_07_CLOUDY, R.drawable.ic_wea_cloudy);
        sWeatherSvgIconCaches.put(ICON_07_CLOUDY_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_08_DREARY, R.drawable.ic_wea_overcast);
        sWeatherSvgIconCaches.put(ICON_08_DREARY_NIGHT, R.drawable.ic_wea_overcast);
        sWeatherSvgIconCaches.put(ICON_11_FOG, R.drawable.ic_wea_fog);
        sWeatherSvgIconCaches.put(ICON_11_FOG_NIGHT, R.drawable.ic_wea_fog);
        sWeatherSvgIconCaches.put(ICON_12_SHOWERS, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_12_SHOWERS_NIGHT, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_13_MOSTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_14_PARTLY_SUNNY_W_SHOWERS, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_15_THUNDERSTORM, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_15_THUNDERSTORM_NIGHT, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_16_MOSTLY_CLOUDY_T_STORMS, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_17_PARTLY_SUNNY_T_STORMS, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_18_RAIN, R.drawable.ic_wea_middle_rain);
        sWeatherSvgIconCaches.put(ICON_18_RAIN_NIGHT, R.drawable.ic_wea_middle_rain);
        sWeatherSvgIconCaches.put(ICON_19_FLURRIES, R.drawable.ic_wea_flurries);
        sWeatherSvgIconCaches.put(ICON_19_FLURRIES_NIGHT, R.drawable.ic_wea_flurries);
        sWeatherSvgIconCaches.put(ICON_20_MOSTLY_CLOUDY_W_FLURRIES, R.drawable.ic_wea_flurries);
        sWeatherSvgIconCaches.put(ICON_21_PARTLY_SUNNY_W_FLURRIES, R.drawable.ic_wea_flurries);
        sWeatherSvgIconCaches.put(ICON_22_SNOW, R.drawable.ic_wea_heavy_snow);
        sWeatherSvgIconCaches.put(ICON_22_SNOW_NIGHT, R.drawable.ic_wea_heavy_snow);
        sWeatherSvgIconCaches.put(ICON_23_MOSTLY_CLOUDY_SNOW, R.drawable.ic_wea_middle_snow);
        sWeatherSvgIconCaches.put(ICON_24_ICE, R.drawable.ic_wea_ice);
        sWeatherSvgIconCaches.put(ICON_24_ICE_NIGHT, R.drawable.ic_wea_ice);
        sWeatherSvgIconCaches.put(ICON_25_SLEET, R.drawable.ic_wea_ice);
        sWeatherSvgIconCaches.put(ICON_25_SLEET_NIGHT, R.drawable.ic_wea_ice);
        sWeatherSvgIconCaches.put(ICON_26_FREEZING_RAIN, R.drawable.ic_wea_freezing_rain);
        sWeatherSvgIconCaches.put(ICON_26_FREEZING_RAIN_NIGHT, R.drawable.ic_wea_freezing_rain);

        sWeatherSvgIconCaches.put(ICON_29_RAIN_AND_SNOW, R.drawable.ic_wea_rain_snow);
        sWeatherSvgIconCaches.put(ICON_29_RAIN_AND_SNOW_NIGHT, R.drawable.ic_wea_rain_snow);
        // For 30, 31 and 32 this map gives sunny and sunny-night drawables, whereas
        // sWeatherIconCaches gives the hot, cold and windy icons for both day and night.
        sWeatherSvgIconCaches.put(ICON_30_HOT, R.drawable.ic_wea_sunny);
        sWeatherSvgIconCaches.put(ICON_30_HOT_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_31_COLD, R.drawable.ic_wea_sunny);
        sWeatherSvgIconCaches.put(ICON_31_COLD_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_32_WINDY, R.drawable.ic_wea_sunny);
        sWeatherSvgIconCaches.put(ICON_32_WINDY_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_33_CLEAR_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_34_MOSTLY_CLEAR_NIGHT, R.drawable.ic_wea_sunny_night);
        sWeatherSvgIconCaches.put(ICON_35_PARTLY_CLOUDY_NIGHT, R.drawable.ic_wea_cloudy_night);
        sWeatherSvgIconCaches.put(ICON_36_INTERMITTENT_CLOUDS, R.drawable.ic_wea_cloudy_night);
        sWeatherSvgIconCaches.put(ICON_37_HAZY_MOONLIGHT, R.drawable.ic_wea_haze);
        sWeatherSvgIconCaches.put(ICON_38_MOSTLY_CLOUDY_NIGHT, R.drawable.ic_wea_cloudy_night);
        sWeatherSvgIconCaches.put(ICON_39_PARTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_40_MOSTLY_CLOUDY_W_SHOWERS, R.drawable.ic_wea_shower);
        sWeatherSvgIconCaches.put(ICON_41_PARTLY_CLOUDY_T_STORMS_NIGHT, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_42_MOSTLY_CLOUDY_T_STORMS_NIGHT, R.drawable.ic_wea_rainstorm);
        sWeatherSvgIconCaches.put(ICON_43_MOSTLY_CLOUDY_W_FLURRIES, R.drawable.ic_wea_middle_snow);
        sWeatherSvgIconCaches.put(ICON_44_MOSTLY_CLOUDY_W_SNOW, R.drawable.ic_wea_middle_snow);
    }

    /**
     * Picks the key in three steps. Numbers 33 to 44 use their own key; a number in
     * sWeatherIconHasNightList with isDay exactly false uses number × 100; anything else,
     * including a null isDay, uses its own key. Example: (12, false) reads 1200, (3, false) reads
     * 3 because 3 has no night entry, and (35, true) reads 35.
     */
    @Override
    public int getWeatherIconResId(int weatherIconNumber, Boolean isDay) {
        Integer iconResId;
        if (hasOnlyNightIcon(weatherIconNumber)) {
            iconResId = sWeatherIconCaches.get(weatherIconNumber);
        } else if (isDay != null && hasValidDayNightIcon(weatherIconNumber) && !isDay) {
            iconResId = sWeatherIconCaches.get(weatherIconNumber * ICON_MULTI_SCALE);
        } else {
            iconResId = sWeatherIconCaches.get(weatherIconNumber);
        }

        // Map.get returns null for an unknown key such as 9. The boxed result must be checked
        // here, since returning it unchecked would unbox null and throw NullPointerException.
        if (iconResId == null) {
            Timber.w("It should not be here");
            return android.R.drawable.gallery_thumb;
        }
        return iconResId;
    }

    /**
     * Uses the same key selection and fallback as getWeatherIconResId but reads
     * sWeatherSvgIconCaches. For example, (30, false) reads 3000 and returns ic_wea_sunny_night.
     */
    @Override
    public int getWeatherSvgIconResId(int weatherIconNumber, Boolean isDay) {
        Integer iconResId;
        if (hasOnlyNightIcon(weatherIconNumber)) {
            iconResId = sWeatherSvgIconCaches.get(weatherIconNumber);
        } else if (isDay != null && hasValidDayNightIcon(weatherIconNumber) && !isDay) {
            iconResId = sWeatherSvgIconCaches.get(weatherIconNumber * ICON_MULTI_SCALE);
        } else {
            iconResId = sWeatherSvgIconCaches.get(weatherIconNumber);
        }

        if (iconResId == null) {
            Timber.w("It should not be here");
            return android.R.drawable.gallery_thumb;
        }
        return iconResId;
    }

    /**
     * True only for numbers that own a night key. The callers test this before multiplying, so a
     * number such as 3 never looks up 300, which has no entry.
     */
    private boolean hasValidDayNightIcon(int weatherIconNumber) {
        return sWeatherIconHasNightList.contains(weatherIconNumber);
    }

    /**
     * Maps a number to a static background through a switch on raw values equal to the ICON_
     * constants; for example, 15 gives lightning and 32 gives dust. Night keys such as 700 are not
     * cases and land in the default branch.
     */
    @Override
    public int getBackgroundResId(int weatherIconNumber, Boolean isDay) {
        // Snowland is the starting value, so the cases below that only break keep it.
        int id = R.drawable.ic_bg_static_snowland;
        switch (weatherIconNumber) {
            case 1:
            case 30:
            case 33:
                id = R.drawable.ic_bg_static_sunny;
                break;
            case 2:
            case 3:
            case 4:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                id = R.drawable.ic_bg_static_cloudy;
                break;
            case 5:
                id = R.drawable.ic_bg_static_smog;
                break;
            case 6:
            case 7:
            case 8:
            case 31:
                id = R.drawable.ic_bg_static_overcast;
                break;
            case 11:
                id = R.drawable.ic_bg_static_fog;
                break;
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
                id = R.drawable.ic_bg_static_raindrops;
                break;
            case 15:
                id = R.drawable.ic_bg_static_lightning;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                // No assignment: 19 to 26, 29 and 39 to 44 return the ic_bg_static_snowland value
                // set before the switch.
                break;
            case 32:
                id = R.drawable.ic_bg_static_dust;
                break;
            default:
                Log.w(TAG, "Weather icon number: " + weatherIconNumber);
                // Unknown numbers get the sunny background
                id = R.drawable.ic_bg_static_sunny;
        }
        return id;
    }

    /**
     * Static method using the same number groups as getBackgroundResId with the bg_outer_screen_
     * drawables and sunny as the starting value. Cases 1, 30 and 33 keep that sunny value, and so
     * does any unknown number, after a warning log.
     */
    public static int getOuterScreenBackgroundResId(int weatherIconNumber, Boolean isDay) {
        int id = R.drawable.bg_outer_screen_sunny;
        switch (weatherIconNumber) {
            case 1:
            case 30:
            case 33:
                // Break without assignment keeps the sunny starting value.
                break;
            case 2:
            case 3:
            case 4:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                id = R.drawable.bg_outer_screen_cloudy;
                break;
            case 5:
                id = R.drawable.bg_outer_screen_smog;
                break;
            case 6:
            case 7:
            case 8:
            case 31:
                id = R.drawable.bg_outer_screen_overcast;
                break;
            case 11:
                id = R.drawable.bg_outer_screen_fog;
                break;
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
                id = R.drawable.bg_outer_screen_raindrops;
                break;
            case 15:
                id = R.drawable.bg_outer_screen_lightning;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                id = R.drawable.bg_outer_screen_snowland;
                break;
            case 32:
                id = R.drawable.bg_outer_screen_dust;
                break;
            default:
                Log.w(TAG, "Weather icon number: " + weatherIconNumber);
        }
        return id;
    }

    /**
     * Uses the same number groups again with the outer_screen_ background drawables, starting from
     * outer_screen_sunny_bg, which 1, 30, 33 and unknown numbers keep.
     * WeatherDrawableRepo.getOuterScreenWidgetBackground reaches this method through the
     * interface.
     */
    @Override
    public int getOuterScreenWeatherBgResId(int iconNumber, Boolean isDay) {
        int id = R.drawable.outer_screen_sunny_bg;
        switch (iconNumber) {
            case 1:
            case 30:
            case 33:
                break;
            case 2:
            case 3:
            case 4:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                id = R.drawable.outer_screen_cloudy_bg;
                break;
            case 5:
                id = R.drawable.outer_screen_smog_bg;
                break;
            case 6:
            case 7:
            case 8:
            case 31:
                id = R.drawable.outer_screen_overcast_bg;
                break;
            case 11:
                // Fog returns bg_outer_screen_fog, the same drawable getOuterScreenBackgroundResId
                // returns for 11.
                id = R.drawable.bg_outer_screen_fog;
                break;
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
                id = R.drawable.outer_screen_rain_bg;
                break;
            case 15:
                id = R.drawable.outer_screen_thunder_bg;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                id = R.drawable.outer_screen_moderate_snow_bg;
                break;
            case 32:
                id = R.drawable.outer_screen_dust_bg;
                break;
            default:
                // Logging is the only effect here; id stays outer_screen_sunny_bg.
                Log.w(TAG, "Weather icon number: " + iconNumber);

        }
        return id;
    }

    /**
     * Inclusive range 33 to 44, bounded by the first and last constants. Extending this group past
     * 44 means moving the upper bound as well.
     */
    private boolean hasOnlyNightIcon(int weatherIconNumber) {
        return weatherIconNumber >= ICON_33_CLEAR_NIGHT && weatherIconNumber <= ICON_44_MOSTLY_CLOUDY_W_SNOW;
    }

    /**
     * Returns the icon number 3 itself, not a resource id from the maps, and returns it whatever
     * isDay is.
     */
    @Override
    public int getDefaultWeatherIcon(Boolean isDay) {
        return ICON_03_PARTLY_SUNNY;
    }
}
