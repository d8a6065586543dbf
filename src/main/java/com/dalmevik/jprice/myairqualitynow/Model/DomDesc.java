package com.dalmevik.jprice.myairqualitynow.Model;

public class DomDesc{
    /**
     * Filled from "dominant_pollutant_description" in the response.
     */
    private String mDomDesc; //holder for discription of dominant polution


    public String getmDomDesc() {
        return mDomDesc;
    }

    public void setmDomDesc(String mDomDesc) {
        this.mDomDesc = mDomDesc;
    }
}
