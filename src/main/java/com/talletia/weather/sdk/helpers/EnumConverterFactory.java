/*
 * Retrofit converter factory that turns enum arguments into strings using each constant's
 * @SerializedName value, so request parameters match the names Gson uses. Non-enum types get null,
 * which tells Retrofit to try its other factories or fall back to its default toString conversion.
 */
package com.talletia.weather.sdk.helpers;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Custom converter Factory for SerializedName annotated Enum fields
 */
public class EnumConverterFactory extends Converter.Factory {
    private static String getSerializedNameValue(Enum value) {
        try {
            // A constant without the annotation falls back to its plain name.
            SerializedName serializedName = value.getClass().getField(value.name()).getAnnotation(SerializedName.class);
            return serializedName != null ? serializedName.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }

    @Override
    public Converter<?, String> stringConverter(Type type,
                                                Annotation[] annotations,
                                                Retrofit retrofit) {
        if (type instanceof Class<?> && ((Class<?>) type).isEnum()) {
            // Example: a constant METRIC annotated @SerializedName("metric") is sent as "metric"
            // rather than "METRIC".
            return value -> getSerializedNameValue((Enum) value);
        } else {
            return null;
        }
    }
}
