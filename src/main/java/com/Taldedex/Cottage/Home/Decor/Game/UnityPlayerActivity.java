/*
 * Runs the Unity player as a full-screen activity and gives game scripts methods to check and show
 * CMSMain ads, log Flurry events, schedule local notifications and save images to the gallery.
 * onCreate builds the player, lays an empty top-centred LinearLayout over it as the banner slot,
 * and starts CMSMain and Flurry. Lifecycle, key, touch and configuration events are then forwarded
 * to the player. CMSMain callbacks come in through the CMSMainInterface methods and go back to the
 * game as UnitySendMessage calls, mostly to the "WebelinxCMS" object with payloads such as
 * "Ready#id". Storage permission outcomes end in a "SaveImage" message to "Main Camera".
 */
package com.Taldedex.Cottage.Home.Decor.Game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends Activity implements CMSMain.CMSMainInterface{
	/**
	 * Request code that onActivityResult reacts to by sending SaveImage if write permission is now
	 * granted.
	 */
	static final int WRITE_EXTERNAL_STORAGE_CODE = 102;
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code

	public boolean removeAdsBought;
	/**
	 * Extras of the intent that started the activity, replaced by each one delivered to
	 * onNewIntent. IsNotificationClicked reads this field. It is null when the intent carried no
	 * extras.
	 */
	Bundle extras;
	
	private LinearLayout layout;
	/**
	 * Action ID of the last start interstitial reported available, "0" until one arrives.
	 * takeoverADdisplayedForActionID compares against it so that only that ad ends the loading
	 * state.
	 */
	String startInterstitialID="0";
	private String tmpVideoID;
	/**
	 * Request code for the combined read/write storage request, matched in
	 * onRequestPermissionsResult.
	 */
	private final int ALL_PERMISSIONS_REQUEST_CODE = 104;
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		// The player's own settings decide fullscreen; a missing hide_status_bar entry counts as
		// true.
		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			{
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
								   WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
			}
		// END Setup activity layout
		

		layout = new LinearLayout(UnityPlayer.currentActivity);
		FrameLayout.LayoutParams layoutParams =
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// WRAP_CONTENT with CENTER_HORIZONTAL and TOP places any banner at the top centre of the
		// player view. ShowBanner fills this container and HideBanner empties it.
		layout.setLayoutParams(layoutParams);
		mUnityPlayer.addView(layout);

		// The player view, holding the banner container, becomes the whole content; focus lets it
		// take key input.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		/***************** ADS ******************/

		new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("99633A9B9397F32DA5BE37BA14786937")
				.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E")
				.addTestDevice("20F7432278FFD0F9AB5E78B6CB211BAB")
				.addTestDevice("95C3C1E186DF0F9500274EB91FE3A7E7")
				.addTestDevice("7E4B7D82F48244F9C2BCB4C588C031CF")
				.addTestDevice("B2F714811B11FEA5144FF60BC8F4D8BA")
				.addTestDevice("53FF8377EE7EA2FF9491AD13AA1B685E")
				.addTestDevice("C6998A1ACB135552A7B11590C6F89142")
				.addTestDevice("73E7A1A1708E4344079B34BBC60FE039")
				.addTestDevice("9A0A4BFF5E63B3A117F835057F3778DE")
				.addTestDevice("DD56A0F0E8E53A98889BDA7C405FFCFC")
				.addTestDevice("14C9A71B00E3EFBF78C393752C4E6258")
				.addTestDevice("CEFA4DC2480F7833B8CB527CA4FC4AAE").build();

		// Each flag is true only when its string resource reads YES, in any letter case. The
		// loading state started next is ended by the start-interstitial callbacks or
		// CMSLoadingHidden.
		CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
		// CALLING FOR LOADING
		CMSMain.loadingStarted();
		// AlarmReceiver's tap intent carries clickedNotification, so keeping these extras lets the
		// game detect a launch from a notification.
		extras = getIntent().getExtras();

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, getString(R.string.FlurryApiKey));

		// The immersive flags used by UiChangeListener exist only from KitKat on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			UiChangeListener();
		}
	

	}



	@Override protected void onDestroy ()
	{
		
		mUnityPlayer.quit();
		
		super.onDestroy();
		
	}
	@Override
	protected void onNewIntent(Intent intent)
	{

		// A notification tap can reach an already running activity here. getIntent() is not
		// replaced, so only this field sees the new extras.
		extras = intent.getExtras();
}


@Override
protected void onStart() {
	super.onStart();
	// The Flurry session spans from onStart to onStop.
	FlurryAgent.onStartSession(this);
}

@Override
protected void onStop() {
	super.onStop();
	FlurryAgent.onEndSession(this);
}
@Override
protected void onPause ()
{
	super.onPause();
	// CMSMain is paused here and resumed in onResume, around the player's own pause and resume.
	CMSMain.pause(this);
	mUnityPlayer.pause();
}

@Override
protected void onResume ()
{
	super.onResume();

	// This activity is passed both times; it implements CMSMainInterface.
	CMSMain.resume(this, this);

	mUnityPlayer.resume();
}


@Override public void onConfigurationChanged (Configuration newConfig)
{
	super.onConfigurationChanged(newConfig);
	mUnityPlayer.configurationChanged(newConfig);
}


@Override public void onWindowFocusChanged (boolean hasFocus)
{
	super.onWindowFocusChanged(hasFocus);
	mUnityPlayer.windowFocusChanged(hasFocus);
}
@Override public boolean dispatchKeyEvent (KeyEvent event)
{
	// Only ACTION_MULTIPLE goes straight to the player; other key actions take normal dispatch,
	// which can end in onKeyDown or onKeyUp below.
	if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		return mUnityPlayer.injectEvent(event);
	return super.dispatchKeyEvent(event);
}


@Override public boolean onKeyUp (int keyCode, KeyEvent event)
{
	// Key-ups and key-downs reach the player instead of the Activity defaults, so Back does not
	// close the activity through the default handling.
	return mUnityPlayer.injectEvent(event);
}


@Override public boolean onKeyDown (int keyCode, KeyEvent event)
{

	return mUnityPlayer.injectEvent(event);
}


@Override public boolean onTouchEvent (MotionEvent event)
{

	return mUnityPlayer.injectEvent(event);
}


@Override public boolean onGenericMotionEvent (MotionEvent event)
{
	
	return mUnityPlayer.injectEvent(event);
}
/*** CROSS PROMOTION CMS CODE  **/

void CMSLoadingStarted()
{
			// Lets game code start and end the CMSMain loading state directly.
			CMSMain.loadingStarted();
}
void CMSLoadingHidden()
{
	CMSMain.loadingHidden();
}
@Override
public void optionsReady() {
	// CMSMain options are ready; the game learns this through OnCMSReady with the payload "true".
	UnityPlayer.UnitySendMessage("WebelinxCMS", "OnCMSReady", "true");
}

@Override
public void takeoverADdisplayedForActionID(String actionID) {
	// Only the recorded start interstitial hides loading here; other takeovers are ignored.
	if (startInterstitialID.equalsIgnoreCase(actionID)) {
		CMSMain.loadingHidden();

		UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");
	}
}

@Override
public void takeoverADhiddenForActionID(String actionID) {
	// actionID must be non-null. Closing action "6" finishes the activity. Every close also sends
	// HideFakeLoadingCallback.
	if(actionID.equalsIgnoreCase("6")) {
		finish();
	}
	UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");
}

@Override
public void nativeAvaiableForActionID(String actionID) {
}


@Override
public void bannerAvaiableForActionID(String actionID) {
	// Banner status payloads carry no ID, unlike the interstitial and video ones.
	UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "Ready");
}

@Override
public void bannerUnavaibleForActionID(String actionID) {

	UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "NotReady");
}

@Override
public void startInterstitialAvaiableForActionID(String actionID) {
	// Recorded before showing so that takeoverADdisplayedForActionID can match this ID when it is
	// displayed.
	startInterstitialID = actionID;
	ShowStartInterstitial(actionID);
}

@Override
public void startInterstitialUnavaiableForActionID(String actionID) {
	// No start interstitial will appear, so loading ends at once.
	CMSMain.loadingHidden();
	UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");
}

@Override
public void videoRewardedUnavaiableForActionID(String actionID) {

}

@Override
public void videoRewardedAvaiableForActionID(String actionID) {
}

@Override
public void nativeUnavaiableForActionID(String actionID) {

}

@Override
public void videoRewardedForActionID(String actionID) {
	// Payload is "Reward#" plus the ID, e.g. "Reward#3" for action 3.
	UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "Reward#" + actionID);
}




public void IsBannerAvailable(final String ID) {
	// The answer returns as a BannerStatus message rather than a return value.
	if (CMSMain.isADreadyForActionID(this, ID))
		UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "Ready");
	else
		UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "NotReady");
}

public void ShowBanner(final String ID) {
	// View changes must run on the UI thread, while calls from game scripts may arrive on another
	// thread.
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			ViewGroup ad = CMSMain.bannerViewForActionID(UnityPlayerActivity.this, ID);
			if (null!=ad) {
				// Old views are cleared first so the container holds at most one banner. With no
				// banner, the current one stays in place and NotReady is sent.
				layout.removeAllViews();
				layout.addView(ad);
			}
			else
				UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "NotReady");
		}
	});
}

public void HideBanner() {
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			layout.removeAllViews();
		}
	});
}

public void IsInterstitialAvailable(final String ID) {
	// Status and ID are joined by '#', e.g. "NotReady#12", so the game can tell which interstitial
	// was asked about.
	if (CMSMain.isADreadyForActionID(this,ID))
		UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "Ready#" + ID);
	else
		UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + ID);

}

public void ShowInterstitial(final String ID) {

	Log.v("Unity", "Interstitial id for show "+ID);
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			// Success sends a ShowMessage text; failure reports NotReady with the ID.
			if (CMSMain.showInterstitialForActionID(UnityPlayerActivity.this, ID))
				UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Prikazan je interstitial sa ID-jem " + ID);
			else
				UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + ID);
		}
	});
}

public void IsVideoRewardAvailable(final String ID) {

	if (CMSMain.isADreadyForActionID(this,ID))
		UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "Ready#" + ID);
	else
		UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "NotReady#" + ID);
}

public void ShowVideoReward(final String ID) {

	tmpVideoID=ID;
	// Like ShowInterstitial, but failure goes to VideoRewardStatus. The reward itself arrives
	// later through videoRewardedForActionID.
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			if (CMSMain.showVideoRewardlForActionID(UnityPlayerActivity.this, ID))
				UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Prikazan je VideoReward sa ID-jem " + ID);
			else
				UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "NotReady#" + ID);
		}
	});
}

public void IsStickeeAdsAvailable(final String ID) {

	if (CMSMain.isADreadyForActionID(this,ID))
		UnityPlayer.UnitySendMessage("WebelinxCMS", "StickeeStatus", "Ready#" + ID);
	else
		UnityPlayer.UnitySendMessage("WebelinxCMS", "StickeeStatus", "NotReady#" + ID);
}

public void IsADreadyForActionForID(final String ID) {

	if (CMSMain.isADreadyForActionID(this,ID))
		UnityPlayer.UnitySendMessage("WebelinxCMS", "ADstatus", "Ready#" + ID);
	else
		UnityPlayer.UnitySendMessage("WebelinxCMS", "ADstatus", "NotReady#" + ID);
}

public void getValueFromServer(String actionID, String keyID) {

	// returned values se return-aju u obliku keyValue + "#" + actionID + "#" +keyID 
	// mora tako zbog slanja poruka unutar Unity-ja
	String returnValue = CMSMain.valueOfFieldForOptionID(UnityPlayerActivity.this, actionID, keyID);
	// Example: value "5" for action "2" and key "speed" gives "5#2#speed". A null value gives a
	// payload starting with "null".
	UnityPlayer.UnitySendMessage("WebelinxCMS", "ReturnedValueFromServer", returnValue + "#" + actionID + "#" + keyID);
}

/**
 * Called from startInterstitialAvaiableForActionID once CMSMain reports the ad.
 */
public void ShowStartInterstitial(final String ID) {
	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

		@Override
		public void run() {
				if (CMSMain.showStartInterstitialForActionID(UnityPlayerActivity.this, ID))
					UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Prikazan je start interstitial sa ID-jem " + ID);
				else {
					UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + ID);
				}
		}
	});
}

public void FlurryEvent(String eventName, String key, String value) {
	
	// Each event carries exactly one parameter.
	Map<String, String> eventParameters = new HashMap<String, String>();
	eventParameters.put(key, value);
	FlurryAgent.logEvent(eventName,eventParameters);

}

/**************** IMMERSIVE MODE **************/
@TargetApi(Build.VERSION_CODES.KITKAT)
public void UiChangeListener() {
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	{
		// The immersive flags are applied only inside this listener, each time the status bar is
		// reported visible. IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing
		// the flags.
		final View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Note that system bars will only be "visible" if none
						// of the
						// LOW_PROFILE,HIDE_NAVIGATION, or FULLSCREEN flags
						// are set.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							// The system bars are visible; hide them again.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
								decorView
										.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																						// nav
																						// bar
												| View.SYSTEM_UI_FLAG_FULLSCREEN // hide
																					// status
																					// bar
												| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}

					}

				});
	}
}

/**
 * A name lookup that resolves gives true; any exception gives false. On the UI thread, Android
 * rejects network access with an exception, so such calls return false.
 */
public boolean isInternetAvailable() {
	boolean isInternetAvailable = false;
	try {
		InetAddress address = InetAddress.getByName("google.com");
		if (!address.equals("")) {
			isInternetAvailable = true;
		}
	} catch (Exception e) {
		isInternetAvailable = false;
	}

	return isInternetAvailable;
}


/*************** NOTIFICATIONS ************/

void SendNotification(String time,String title, String message, int id){

	// The action, data and target class form this intent's identity for PendingIntent matching.
	// The id is the request code, so each id is a separate alarm, and reusing an id replaces that
	// alarm.
	Uri uri = Uri.parse("www.google.com");
	
	Intent intent = new Intent("stopBugging", uri, this.getApplicationContext(), AlarmReceiver.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("alarm_message", message);
	intent.putExtra("alarm_id", id); 
	PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	// time is in seconds from now: "60" adds 60000 ms. Non-numeric text throws
	// NumberFormatException. The product is int arithmetic, so values above 2147483 seconds wrap
	// before being added.
	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+Integer.parseInt(time)*1000, sender);

}

void CancelNotification(int id){
	Uri uri = Uri.parse("www.google.com");
	Intent intent = new Intent("stopBugging", uri, this.getApplicationContext(), AlarmReceiver.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
	// Same action, data, class and request code as SendNotification. Extras are not part of intent
	// matching, so this finds the scheduled alarm without them.
	PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	am.cancel(sender);
}

// Method to check if app was opened by clicking on the notification
public boolean IsNotificationClicked(String game) {
	// True only when the extras hold clickedNotification set to true.
	if ((extras != null) && (extras.containsKey("clickedNotification"))
			&& (extras.getBoolean("clickedNotification") == true)) {
		return true;
	} else {
		return false;
	}
}

/***** SAVE IMAGE to gallery - Permission Section *******/
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

	// Only the storage request code is handled. The permission is checked again rather than taken
	// from resultCode.
	if(requestCode == WRITE_EXTERNAL_STORAGE_CODE)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
		   Log.v("Unity", "ON ACTIVITY RESULT REGULARNO");
		       UnityPlayer.UnitySendMessage("Main Camera", "SaveImage", "yeeey");
		   }
	}

}
//Check READ and WRITE
private void checkPermissionAndRun() {
	Log.d("Unity","USAO U CHECK PERMISSION");
	//Checking the Android SDK version
	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		try {

			// If either storage permission is missing, both are requested together and the answer
			// arrives in onRequestPermissionsResult. Below Android M, or with both granted,
			// SaveImage is sent at once.
			if (( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
					(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				//Asking multiple permissions
				List<String> permissionsNeeded = new ArrayList<String>();
				List<String> permissionsList = new ArrayList<String>();
				if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
					permissionsNeeded.add("Read");

				if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					permissionsNeeded.add("Write");

				if (permissionsList.size() > 0) {
					if (permissionsNeeded.size() > 0) {
						String message = "You need to grant access to " + permissionsNeeded.get(0);
						for (int i = 1; i < permissionsNeeded.size(); i++)
							message = message + ", " + permissionsNeeded.get(i);

						ActivityCompat.requestPermissions(UnityPlayerActivity.this,
								permissionsList.toArray(new String[permissionsList.size()]), ALL_PERMISSIONS_REQUEST_CODE);
					} else {
						ActivityCompat.requestPermissions(UnityPlayerActivity.this,
								permissionsList.toArray(new String[permissionsList.size()]), ALL_PERMISSIONS_REQUEST_CODE);
					}

				}

			} else {
				UnityPlayer.UnitySendMessage("Main Camera", "SaveImage", "yeeey");
			}
		} catch(Exception e){


		}
	}
	else{
		UnityPlayer.UnitySendMessage("Main Camera", "SaveImage", "yeeey");
	}
}

/**
 * The OK button runs okListener; Cancel has no listener and only dismisses.
 */
private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

	new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton("OK", okListener)
			.setNegativeButton("Cancel", null)
			.create()
			.show();
}

/**
 * Adds the permission to the list only when it is not granted. It returns false only in that case,
 * when no rationale is to be shown. Granted permissions, or any below Android M, return true and
 * add nothing.
 */
private boolean addPermission(List<String> permissionsList, String permission) {
	boolean ret = true; 
	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				ret = false;
		}
	}

	return ret;
}
@TargetApi(Build.VERSION_CODES.M)
@Override
public void onRequestPermissionsResult(int requestCode,
									   String permissions[], int[] grantResults) {
	switch (requestCode) {

		case ALL_PERMISSIONS_REQUEST_CODE:
			{
			// Both permissions start as granted and are overwritten by the entries in the result
			// arrays. A permission absent from the arrays therefore counts as granted.
			Map<String, Integer> perms = new HashMap<String, Integer>();

			perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

			// Fill with results
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			// Check for all
			if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				// All Permissions Granted
				UnityPlayer.UnitySendMessage("Main Camera", "SaveImage", "yeeey");

			} else {
				// Permission Denied
				Toast.makeText(this, "Without storage permission you can't save pictures.", Toast.LENGTH_LONG)
						.show();
			}
		}
		break;
		default:
			// Other request codes get the default handling.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}

public String returnGalleryFolder(){
	// Public Pictures directory with a trailing slash, so callers can append a file name.
	String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
	return folderPath;
}


public void RefreshGallery(String strFile){

		try{
			// The scan runs only with read permission; otherwise nothing happens and the game is
			// not told. A SecurityException is swallowed.
			if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
				MediaScannerConnection.scanFile(UnityPlayerActivity.this, new String[]{strFile}, null, null);
		}
		}catch(SecurityException se){

		}
		
}

}
