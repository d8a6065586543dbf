package com.dalmevik.jprice.myairqualitynow.Model;

/**
 * Holds the "dominant_pollutant_canonical_name" value, which MainActivity shows in its mPol view.
 */
public class DominantPol {
//object for dominant pollution so I have access to it

    private String mDomPol; //variable for the most dominant pollution at your gps location
    public String getmDomPol() {
        return mDomPol;
    }
    public void setmDomPol(String mDomPol) {
        this.mDomPol = mDomPol;
    }
}
