/*
 * Obtains a one-shot location fix. Start checks that the location service and permission are
 * available, then starts a LocationRequestTask thread that gets this object as its
 * LocationListener. The first onLocationChanged stores the coordinates, calls Stop and only then
 * sets READY, because Stop sets ERROR/STOPPED. If Start had to request permission, onResume
 * retries once. The getters report 0.0 until the state is READY.
 */
package jp.obririx.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

public class Gps implements LocationListener
{
	/**
	 * Values for state, read through GetState.
	 */
	private final static int GPS_STATE_INIT = 0;
	private final static int GPS_STATE_WAITING = 1;
	private final static int GPS_STATE_READY = 2;
	private final static int GPS_STATE_ERROR = -1;

	/**
	 * Values for ngType, which says why state is ERROR.
	 */
	private final static int GPS_NG_TYPE_NONE = 0;
	private final static int GPS_NG_TYPE_STOPPED = 1;
	private final static int GPS_NG_TYPE_NO_SERVICE = 2;
	private final static int GPS_NG_TYPE_BLOCKED = 3;
	private final static int GPS_NG_TYPE_PERMISSION = 4;

	private Activity activity;
	private LocationManager locationManager;
	private Handler handler;
	
	private int state;
	private int ngType;
	/**
	 * Set when Start requested permission, and consumed by the next onResume.
	 */
	private boolean permissionPending;

	private double latitude;		// 緯度
	private double longitude;		// 経度
	public Gps(Activity a, Handler h)
	{
		activity = a;
		handler = h;
		
		locationManager = null;
		state = GPS_STATE_INIT;
		ngType = GPS_NG_TYPE_NONE;
		permissionPending = false;
		latitude = 0.0;
		longitude = 0.0;
	}
	/**
	 * Prefers the network provider, then GPS. If neither is enabled, the state becomes
	 * ERROR/BLOCKED and no thread starts.
	 */
	private void startLocationThread(){
		String provider;
		
		// 使用可能なプロバイダを選択(ネットワーク優先)
		if ( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
			provider = LocationManager.NETWORK_PROVIDER;
		else
			if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
				provider = LocationManager.GPS_PROVIDER;
			else {
				state = GPS_STATE_ERROR;
				ngType = GPS_NG_TYPE_BLOCKED;	
				return;
			}
		// 別スレッドで位置情報の取得を開始
		LocationRequestTask locReqTask = new LocationRequestTask(this, handler, locationManager, provider, this);
		Thread locReqThread = new Thread( locReqTask );
		locReqThread.start();
	}
	
	public int GetState()
	{
		return state;
	}
	
	public int GetStateNgType()
	{
		return ngType;
	}
	
	public double GetLatitude()
	{
		return state == GPS_STATE_READY ? latitude : 0.0;
	}
	
	public double GetLongitude()
	{
		return state == GPS_STATE_READY ? longitude : 0.0;
	}
	
	public void Start()
	{
		// すでに実行中⇒何もしない
		if (locationManager != null)
			return;
		
		state = GPS_STATE_WAITING;
		ngType = GPS_NG_TYPE_NONE;

		latitude = 0.0;
		longitude = 0.0;
		
		// ロケーションマネージャー取得
		locationManager = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );			
		if ( locationManager == null ) {
			// ロケーションサービス不許可
			state = GPS_STATE_ERROR;
			ngType = GPS_NG_TYPE_NO_SERVICE;
		}else{
			int result1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
			int result2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			// Permission is requested only when both fine and coarse are denied, and only fine is
			// asked for, with request code 1.
			if(result1 != PackageManager.PERMISSION_GRANTED
				&& result2 != PackageManager.PERMISSION_GRANTED){
				String[] permissions = new String[1];
				permissions[0]= Manifest.permission.ACCESS_FINE_LOCATION;
				ActivityCompat.requestPermissions( this.activity, permissions, 1);
				state = GPS_STATE_ERROR;
				ngType = GPS_NG_TYPE_PERMISSION;
				permissionPending = true;
			}else{
				// GPS使用許可済み、情報取得開始
				startLocationThread();
			}
		}
	}
	
	public void Stop()
	{
		if ( locationManager != null ) {
			// Detaches this listener from the manager.
			locationManager.removeUpdates(this);
			locationManager = null;
		}

		// Always sets ERROR/STOPPED, even when nothing was running.
		state = GPS_STATE_ERROR;
		ngType = GPS_NG_TYPE_STOPPED;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// 緯度・経度取得
		latitude = location.getLatitude();
		longitude = location.getLongitude(); 

		// GPSストップ
		Stop();
		
		// 準備OK
		state = GPS_STATE_READY;
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		;
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		;
	}

	public void onPause()
	{
		// Does not clear permissionPending, so a pause caused by the permission dialog still
		// allows the retry in onResume.
		Stop();		
	}
	
	public void onResume()
	{
		// Does nothing unless Start requested permission.
		if (!permissionPending ){
			return;
		}	

		permissionPending = false;

		// ロケーションマネージャー取得
		if ( locationManager == null ) {
			locationManager = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );			
			if ( locationManager == null ) {
				// ロケーションサービス不許可
				state = GPS_STATE_ERROR;
				ngType = GPS_NG_TYPE_NO_SERVICE;
				return;
			}
		}

		state = GPS_STATE_WAITING;
		ngType = GPS_NG_TYPE_NONE;

		// パーミッション確認
		int permissionCheckFine = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
		int permissionCheckCoarse = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		// Still denied after the request, so ngType becomes BLOCKED rather than PERMISSION.
		if (permissionCheckFine != PackageManager.PERMISSION_GRANTED && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
			state = GPS_STATE_ERROR;
			ngType = GPS_NG_TYPE_BLOCKED;
			return;
		}
		startLocationThread();

	}

}
