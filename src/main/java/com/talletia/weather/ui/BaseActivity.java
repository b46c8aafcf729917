/*
 * Empty subclass of AppCompatActivity, used as the activity type that AlertFragment.show accepts.
 */
package com.talletia.weather.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
