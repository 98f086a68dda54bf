/*
 * Stand-in for AdInfo of adlibrary (com.uuch), an ad library that no registry that this build
 * reaches serves: one ad, its image address.
 */
package com.uuch.adlibrary.bean;

public class AdInfo {
    private String activityImg;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }
}
