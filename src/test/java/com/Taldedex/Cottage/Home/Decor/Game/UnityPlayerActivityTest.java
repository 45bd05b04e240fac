/*
 * Drives UnityPlayerActivity through Robolectric against the CMSMain, UnityPlayer and FlurryAgent
 * classes on the test classpath, which log or record calls instead of reaching a server, engine or
 * analytics service. Each test launches a fresh activity, sets which CMS action ids have an ad
 * ready, and makes the calls the game or the CMS would make. It then asserts on messages logged
 * under UnityPlayer.TAG, the Flurry log, the view tree, window flags, toasts and permission
 * requests. Message lists are compared whole and in order, so an extra, missing or reordered
 * message fails a test.
 */
package com.Taldedex.Cottage.Home.Decor.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	@Before
	public void launch() {
		// readyActionIDs is static, so ids added by an earlier test could otherwise still count as
		// ready here.
		CMSMain.readyActionIDs.clear();
		// setup() takes the activity through create, start and resume, so each test begins with a
		// running, visible activity.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns, in logged order, the message of every entry ShadowLog captured under the tag; it
	 * serves both game messages and analytics calls.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void launchShowsThePlayerFullScreenWithTheBannerContainerAndStartsTheServices() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The player view must be the content's first child, and constructing it records the
		// activity in UnityPlayer.currentActivity.
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertSame(activity, UnityPlayer.currentActivity);
		// The banner container is the player's first child, pinned to the top centre.
		LinearLayout banners = (LinearLayout) activity.mUnityPlayer.getChildAt(0);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
				((FrameLayout.LayoutParams) banners.getLayoutParams()).gravity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Launch must start the CMS with both flags true and raise its loading screen.
		assertTrue(CMSMain.isFromServer() && CMSMain.isCrossPromotion() && CMSMain.isLoadingShown());
		assertEquals(List.of("init YOUR_FLURRY_API_KEY", "onStartSession"), log("FlurryAgent"));
		// Pausing and stopping must end the analytics session, logged as the third Flurry entry
		// after init and session start.
		controller.pause().stop();
		assertEquals("onEndSession", log("FlurryAgent").get(2));
	}

	@Test
	public void keyTouchAndMotionEventsReachThePlayer() {
		// Every dispatch below is expected to report its event as consumed.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		assertTrue(activity.dispatchKeyEvent(down));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// This constructor builds an ACTION_MULTIPLE event carrying the characters "ab", which
		// must also reach the player.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0)));
		long now = SystemClock.uptimeMillis();
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0);
		scroll.setSource(InputDevice.SOURCE_CLASS_POINTER);
		assertTrue(activity.onGenericMotionEvent(scroll));
	}

	/**
	 * Messages sent to the game, each formatted by UnityPlayer.UnitySendMessage as
	 * gameObject.method(message).
	 */
	private static List<String> sent() {
		return log(UnityPlayer.TAG);
	}

	@Test
	public void cmsCallbacksSendTheirMessages() {
		// Each CMS callback maps to exactly one WebelinxCMS message; the reward message joins
		// "Reward" and the action id with "#".
		activity.optionsReady();
		activity.bannerAvaiableForActionID("1");
		activity.bannerUnavaibleForActionID("1");
		activity.videoRewardedForActionID("5");
		assertEquals(List.of("WebelinxCMS.OnCMSReady(true)", "WebelinxCMS.BannerStatus(Ready)",
				"WebelinxCMS.BannerStatus(NotReady)", "WebelinxCMS.VideoRewardStatus(Reward#5)"), sent());
	}

	@Test
	public void startInterstitialAloneHidesTheLoadingAndActionSixFinishes() {
		CMSMain.readyActionIDs.add("3");
		activity.startInterstitialAvaiableForActionID("3");
		assertEquals("WebelinxCMS.ShowMessage(Prikazan je start interstitial sa ID-jem 3)", sent().get(0));
		// Only the shown start-interstitial id hides the loading screen: a displayed takeover for
		// 4 changes nothing and sends nothing, while the same id 3 hides loading and sends
		// HideFakeLoadingCallback.
		activity.takeoverADdisplayedForActionID("4");
		assertTrue(CMSMain.isLoadingShown());
		assertEquals(1, sent().size());
		activity.takeoverADdisplayedForActionID("3");
		assertFalse(CMSMain.isLoadingShown());
		assertEquals("WebelinxCMS.HideFakeLoadingCallback()", sent().get(1));

		// Loading is raised again so the unavailable start interstitial can be seen to hide it. A
		// hidden takeover for action 6 finishes the activity, while one for 2 does not.
		CMSMain.loadingStarted();
		activity.startInterstitialUnavaiableForActionID("8");
		assertFalse(CMSMain.isLoadingShown());
		activity.takeoverADhiddenForActionID("2");
		assertFalse(activity.isFinishing());
		activity.takeoverADhiddenForActionID("6");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannersAreShownOneAtATimeAndHidden() {
		LinearLayout banners = (LinearLayout) activity.mUnityPlayer.getChildAt(0);
		// Before id 1 is ready, the query and the show both answer NotReady. Once ready, the query
		// answers Ready, each show sends nothing, and a second show still leaves one banner in the
		// container.
		activity.IsBannerAvailable("1");
		activity.ShowBanner("1");
		CMSMain.readyActionIDs.add("1");
		activity.IsBannerAvailable("1");
		activity.ShowBanner("1");
		activity.ShowBanner("1");
		assertEquals(1, banners.getChildCount());
		assertEquals(List.of("WebelinxCMS.BannerStatus(NotReady)", "WebelinxCMS.BannerStatus(NotReady)",
				"WebelinxCMS.BannerStatus(Ready)"), sent());
		// HideBanner must empty the container.
		activity.HideBanner();
		assertEquals(0, banners.getChildCount());
	}

	@Test
	public void interstitialsAnswerReadyOrNot() {
		// While id 2 is not ready, the query and both shows each answer NotReady#2. Once ready,
		// only the query answers Ready#2, and each show sends its own ShowMessage instead.
		activity.IsInterstitialAvailable("2");
		activity.ShowInterstitial("2");
		activity.ShowStartInterstitial("2");
		CMSMain.readyActionIDs.add("2");
		activity.IsInterstitialAvailable("2");
		activity.ShowInterstitial("2");
		activity.ShowStartInterstitial("2");
		assertEquals(List.of("WebelinxCMS.InterstitialStatus(NotReady#2)", "WebelinxCMS.InterstitialStatus(NotReady#2)",
				"WebelinxCMS.InterstitialStatus(NotReady#2)", "WebelinxCMS.InterstitialStatus(Ready#2)",
				"WebelinxCMS.ShowMessage(Prikazan je interstitial sa ID-jem 2)",
				"WebelinxCMS.ShowMessage(Prikazan je start interstitial sa ID-jem 2)"), sent());
	}

	@Test
	public void videoRewardAnswersReadyOrNot() {
		// Query and show each report NotReady#5 until the id is ready; then the query answers
		// Ready#5 and the show sends a ShowMessage.
		activity.IsVideoRewardAvailable("5");
		activity.ShowVideoReward("5");
		CMSMain.readyActionIDs.add("5");
		activity.IsVideoRewardAvailable("5");
		activity.ShowVideoReward("5");
		assertEquals(List.of("WebelinxCMS.VideoRewardStatus(NotReady#5)", "WebelinxCMS.VideoRewardStatus(NotReady#5)",
				"WebelinxCMS.VideoRewardStatus(Ready#5)", "WebelinxCMS.ShowMessage(Prikazan je VideoReward sa ID-jem 5)"),
				sent());
	}

	@Test
	public void stickeeAndActionAdsAnswerReadyOrNot() {
		// Stickee and generic action-ad queries use different method names but the same Status#id
		// form.
		activity.IsStickeeAdsAvailable("7");
		activity.IsADreadyForActionForID("7");
		CMSMain.readyActionIDs.add("7");
		activity.IsStickeeAdsAvailable("7");
		activity.IsADreadyForActionForID("7");
		assertEquals(List.of("WebelinxCMS.StickeeStatus(NotReady#7)", "WebelinxCMS.ADstatus(NotReady#7)",
				"WebelinxCMS.StickeeStatus(Ready#7)", "WebelinxCMS.ADstatus(Ready#7)"), sent());
	}

	@Test
	public void serverValueComesBackWithItsActionAndKey() {
		// The value comes back as value#option#field, so the reply carries both the option id and
		// the field it answers, e.g. 5#3#coins.
		CMSMain.putValue("3", "coins", "5");
		activity.getValueFromServer("3", "coins");
		assertEquals(List.of("WebelinxCMS.ReturnedValueFromServer(5#3#coins)"), sent());
	}

	@Test
	public void loadingScreenGoesUpAndDown() {
		// Both calls forward to CMSMain, whose flag is read back directly.
		activity.CMSLoadingHidden();
		assertFalse(CMSMain.isLoadingShown());
		activity.CMSLoadingStarted();
		assertTrue(CMSMain.isLoadingShown());
	}

	@Test
	public void analyticsEventCarriesItsParameter() {
		// The single parameter pair reaches the analytics call as a map, logged as {level=4}.
		activity.FlurryEvent("LevelDone", "level", "4");
		assertTrue(log("FlurryAgent").contains("logEvent LevelDone {level=4}"));
	}

	@Test
	public void visibleSystemBarsAreHiddenAgain() {
		View decor = activity.getWindow().getDecorView();
		// With the fullscreen bit set the bars count as hidden, so the flags are not reapplied and
		// no sticky bit appears.
		decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		// With visibility 0 the bars count as shown, so the full immersive-sticky set is applied
		// again.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
	}

	@Test
	public void savingAPictureAsksForStorageAndGoesOnOnlyWhenGranted() {
		String read = Manifest.permission.READ_EXTERNAL_STORAGE, write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// checkPermissionAndRun is private and reached by reflection; with neither storage
		// permission held, it requests both under code 104.
		ReflectionHelpers.callInstanceMethod(activity, "checkPermissionAndRun");
		assertEquals(104, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(List.of(read, write), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		// Before any grant, the activity result sends no SaveImage message, and RefreshGallery
		// scans nothing.
		activity.onActivityResult(UnityPlayerActivity.WRITE_EXTERNAL_STORAGE_CODE, Activity.RESULT_OK, null);
		activity.RefreshGallery("/sdcard/Pictures/a.png");
		assertEquals(List.of(), sent());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

		// One denied permission out of the two is enough for the refusal toast.
		activity.onRequestPermissionsResult(104, new String[] {read, write},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("Without storage permission you can't save pictures.", ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(104, new String[] {read, write},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Both permissions are granted on the application so the following check and activity
		// result find them held.
		shadowOf(activity.getApplication()).grantPermissions(read, write);
		ReflectionHelpers.callInstanceMethod(activity, "checkPermissionAndRun");
		activity.onActivityResult(UnityPlayerActivity.WRITE_EXTERNAL_STORAGE_CODE, Activity.RESULT_OK, null);
		// Three SaveImage messages are expected from the calls made once both permissions count as
		// granted.
		assertEquals(List.of("Main Camera.SaveImage(yeeey)", "Main Camera.SaveImage(yeeey)",
				"Main Camera.SaveImage(yeeey)"), sent());
		// With storage granted, the gallery refresh scans the path. The gallery folder is the
		// public Pictures directory with a trailing slash.
		activity.RefreshGallery("/sdcard/Pictures/a.png");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/a.png"));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/",
				activity.returnGalleryFolder());
	}
}
