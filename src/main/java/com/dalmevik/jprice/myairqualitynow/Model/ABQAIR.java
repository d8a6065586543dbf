/*
 * Holds the top-level values GetData reads from one air-quality reply: the AQI number, its colour
 * and description, and, in mAbv, the dominant pollutant's canonical name. Its methods are plain
 * getters and setters with no checks, so unset strings stay null and the AQI stays 0.
 */
package com.dalmevik.jprice.myairqualitynow.Model;

public class ABQAIR {

    /**
     * Filled from dominant_pollutant_canonical_name; getuptext shows it in txtPol.
     */
    private String mAbv;
    /**
     * Read with getInt, so the reply's value must be numeric or parsing throws.
     */
    private int mbreezometer_aqi;
    private String mbreezometer_color;
    private String mbreezometer_description;
    private String mcountry_description;

    public String getmEffects() {
        return mEffects;
    }

    public void setmEffects(String mEffects) {
        this.mEffects = mEffects;
    }

    private String mEffects;

    public String getmMain() {
        return mMain;
    }

    public void setmMain(String mMain) {
        this.mMain = mMain;
    }

    private String mMain;

    public String getmAbv() {
        return mAbv;
    }

    public void setmAbv(String mAbv) {
        this.mAbv = mAbv;
    }


    public int getMbreezometer_aqi() {
        return mbreezometer_aqi;
    }

    public void setMbreezometer_aqi(int mbreezometer_aqi) {
        this.mbreezometer_aqi = mbreezometer_aqi;
    }

    public String getMbreezometer_color() {
        return mbreezometer_color;
    }

    public void setMbreezometer_color(String mbreezometer_color) {
        this.mbreezometer_color = mbreezometer_color;
    }

    public String getMbreezometer_description() {
        return mbreezometer_description;
    }

    public void setMbreezometer_description(String mbreezometer_description) {
        this.mbreezometer_description = mbreezometer_description;
    }

    public String getMcountry_description() {
        return mcountry_description;
    }

    public void setMcountry_description(String mcountry_description) {
        this.mcountry_description = mcountry_description;
    }


}
