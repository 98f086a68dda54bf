/*
 * Keeps one shared wrapper around the system location service and caches the latest fix in a
 * field. updateLocation checks that both location permissions are granted and picks a provider. It
 * then starts a worker thread with its own Looper, where a listener writes each new fix into the
 * cached field. A timer task removes the listener and quits that Looper after 60 seconds.
 * getLocation and updateLocation both return the cached fix, which is written on the worker thread
 * and read on the callers' threads.
 */
package com.selroza.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;


import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils {
	private static LocationUtils instance = null;	
	private LocationManager locationManager = null;
	private String provider = null;
	private Context mContext=null;
	private  Location location=null;
	private Timer timerUpdate=null;
	private static final String TAGTEST = "HTTPDNS_TEST";

	/**
	 * The first context passed is kept for the life of the process.
	 */
	private LocationUtils(Context context){
		timerUpdate=new Timer();
		mContext=context;
		String serviceString = Context.LOCATION_SERVICE;
		locationManager = (LocationManager)context.getSystemService(serviceString);
	}
	
	private static final Object lock = new Object();
	/**
	 * Contexts passed after the first creation are ignored.
	 */
	public static LocationUtils newInstance(Context context) {
		if (instance == null){
			synchronized(lock){
				if (instance == null){
					instance = new LocationUtils(context);
				}
			}
		}		
		return instance;
	}
	
	
	private boolean checkPermission(String Permission )
	{
		boolean result=true;
		 // Below API 23 permissions are granted at install time, so the check passes.
		 if ((Build.VERSION.SDK_INT >= 23) ) {     
             int permissionCheck = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), Permission);     
             if (permissionCheck!=PackageManager.PERMISSION_GRANTED) {     
            	 result=false;      
            } 
		 }
		  
		return result;
	}

	public Location updateLocation(){
		JDJRLog.i(TAGTEST, "updateLocation");
		 try{
			 
			 String [] Permissons={Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

			 // Both coarse and fine permissions are required.
			 if(	!checkPermission(Permissons[0])|| !checkPermission(Permissons[1])){
				 return null;
			 };
			 
			 if(locationManager == null){
				 return null;
			 };
			 
			 // Sets the shared provider field, which stays null if no provider matches.
			 getProvider();
			 

			 // The worker needs its own Looper so listener callbacks run there; Looper.loop blocks
			 // until the timer quits it.
			 new Thread(new Runnable() {
				 
				 public void run() {
					 
					 if (provider!=null){
						 Log.i(TAGTEST, "provider ="+provider );
					 }else
					 {
						 return;
					 }
					 
					 Looper.prepare();
					 LocationListener mLocationers=new LocationListener() {
						 @Override
						 public void onLocationChanged(Location mlocation) {
							 location=mlocation;
						 }
						 @Override
						 public void onStatusChanged(String provider, int status, Bundle extras) {

						 }
						 @Override
						 public void onProviderEnabled(String provider) {
						 }
						 @Override
						 public void onProviderDisabled(String provider) {
						 }
					}; 

			        // Checked again on the worker thread before registering the listener.
			        if (checkPermission(Permissons[0]) && checkPermission(Permissons[1])) {
				 	 

						// Zero minimum time and distance, so every update the provider sends is
						// delivered.
						locationManager.requestLocationUpdates(provider, 0, 0, mLocationers,Looper.myLooper());					
						timeoutLocationManager(locationManager,mLocationers,Looper.myLooper());	
						Looper.loop();
			        }

				 }
			 }).start();

		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		
		// Returns the fix from before this request, or null if none has arrived yet.
		return location;
		
	}
	

	
	public Location getLocation(){
		return location;
	}

	
	private void getProvider()
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		List<String> mList = locationManager.getProviders(true);
		
		// Preference order: network provider, then GPS, then the best match for the criteria.
		if(mList.contains(LocationManager.NETWORK_PROVIDER)){
			provider = LocationManager.NETWORK_PROVIDER;
		}else if(mList.contains(LocationManager.GPS_PROVIDER)){
			provider = LocationManager.GPS_PROVIDER;
		}else if(locationManager!= null){
			provider = locationManager.getBestProvider(criteria,true);
		};
	}
	
	  private void timeoutLocationManager(final LocationManager lm, final LocationListener ll, final Looper looperRef) {
			if(null == lm || null == ll || null == looperRef || null == timerUpdate) {
				return ;
			}
			// All calls share one Timer, and each call schedules its own task on it.
			timerUpdate.schedule(new TimerTask(){
				@Override
				public void run() {
					try{
						lm.removeUpdates(ll);
						if(looperRef.getThread().isAlive()){
							looperRef.quit();
						}
						// cancel stops only this task; purge then drops cancelled tasks from the
						// timer queue.
						cancel();
						timerUpdate.purge();
					}catch(Exception e){}
				}},60 * 1000);//60s的定时器
		}
}
