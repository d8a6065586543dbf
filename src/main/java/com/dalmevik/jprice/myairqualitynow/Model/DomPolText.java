/*
 * Holds the main, effects and causes texts for the dominant pollutant, filled by GetData from the
 * nested dominant_pollutant_text object and read by goDetails and showDesc.
 */
package com.dalmevik.jprice.myairqualitynow.Model;

public class DomPolText {
    //detail text about the dominant pollutant
    private String mMain;
    private String mEffects;
    private String mCauses;

    public String getmMain() {
        return mMain;
    }

    public void setmMain(String mMain) {
        this.mMain = mMain;
    }

    public String getmEffects() {
        return mEffects;
    }

    public void setmEffects(String mEffects) {
        this.mEffects = mEffects;
    }

    public String getmCauses() {
        return mCauses;
    }

    public void setmCauses(String mCauses) {
        this.mCauses = mCauses;
    }
}
