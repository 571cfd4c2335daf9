/*
 * Holds one app's name and icon bitmap for a more-apps row; both fields are set only by the
 * constructor.
 */
package com.torvavel.morApps;

import android.graphics.Bitmap;

public class MoreAppsView {

	
	private String appName;
	
	private Bitmap image;

	public MoreAppsView(String appName, Bitmap image) {
		
		super();
		this.appName = appName;
		this.image = image;
		
	}


    
    public String getAppName() {
        return appName;
    }
    
    public Bitmap getBitmapImg() {
        return image;
    }
    
}
