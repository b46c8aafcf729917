/*
 * Carries one weather alert as its message text and a mobile link, both plain strings that stay
 * null until set.
 */
package com.talletia.weather.sdk.model.weather;

import androidx.annotation.Keep;

@Keep
public class AlertInfo {
    public String Text;//预警信息
    public String mobileLink;//预警信息链接

    public AlertInfo() {

    }

    public String getMobileLink() {
        return mobileLink;
    }

    public String getText() {
        return Text;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public void setText(String text) {
        Text = text;
    }
}
