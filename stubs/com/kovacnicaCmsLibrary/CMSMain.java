// Stand-in for the ad and cross-promotion CMS library, which is not rebuilt and talks to no server.
// It serves no ad and no value of its own: an action id has an ad ready only after a caller has put
// it in readyActionIDs, and an option's field has a value only after putValue.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CMSMain {

	/** The calls the CMS makes into its host. */
	public interface CMSMainInterface {
		void optionsReady();

		void takeoverADdisplayedForActionID(String actionID);

		void takeoverADhiddenForActionID(String actionID);

		void nativeAvaiableForActionID(String actionID);

		void bannerAvaiableForActionID(String actionID);

		void bannerUnavaibleForActionID(String actionID);

		void startInterstitialAvaiableForActionID(String actionID);

		void startInterstitialUnavaiableForActionID(String actionID);

		void videoRewardedUnavaiableForActionID(String actionID);

		void videoRewardedAvaiableForActionID(String actionID);

		void nativeUnavaiableForActionID(String actionID);

		void videoRewardedForActionID(String actionID);
	}

	public static final Set<String> readyActionIDs = new HashSet<String>();
	private static final Map<String, String> values = new HashMap<String, String>();
	private static boolean fromServer;
	private static boolean crossPromotion;
	private static boolean loadingShown;

	private CMSMain() {
	}

	private static String key(String optionID, String field) {
		return optionID + "#" + field;
	}

	public static void putValue(String optionID, String field, String value) {
		values.put(key(optionID, field), value);
	}

	public static void startCMS(boolean fromServer, boolean crossPromotion) {
		CMSMain.fromServer = fromServer;
		CMSMain.crossPromotion = crossPromotion;
	}

	public static boolean isFromServer() {
		return fromServer;
	}

	public static boolean isCrossPromotion() {
		return crossPromotion;
	}

	public static void loadingStarted() {
		loadingShown = true;
	}

	public static void loadingHidden() {
		loadingShown = false;
	}

	public static boolean isLoadingShown() {
		return loadingShown;
	}

	public static void pause(Activity activity) {
	}

	public static void resume(Activity activity, CMSMainInterface listener) {
	}

	public static boolean isADreadyForActionID(Activity activity, String actionID) {
		return readyActionIDs.contains(actionID);
	}

	/** A plain coloured view when the id has an ad ready, else null. */
	public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
		if (!isADreadyForActionID(activity, actionID))
			return null;
		FrameLayout banner = new FrameLayout(activity);
		banner.setBackgroundColor(Color.rgb(255, 160, 0));
		banner.setMinimumWidth(320);
		banner.setMinimumHeight(50);
		return banner;
	}

	public static boolean showInterstitialForActionID(Activity activity, String actionID) {
		return isADreadyForActionID(activity, actionID);
	}

	public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
		return isADreadyForActionID(activity, actionID);
	}

	public static boolean showStartInterstitialForActionID(Activity activity, String actionID) {
		return isADreadyForActionID(activity, actionID);
	}

	public static String valueOfFieldForOptionID(Activity activity, String optionID, String field) {
		return values.get(key(optionID, field));
	}
}
