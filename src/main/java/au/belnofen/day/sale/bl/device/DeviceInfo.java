package au.belnofen.day.sale.bl.device;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;

/**
 * Class that holds device runtime information
 */
public final class DeviceInfo {
	/**
	 * All state here is static and process-wide. appVersion, country and pushId read as null until
	 * their setters run.
	 */
	private static String appVersion;

	private static String country;

	private static String pushId;

	/**
	 * Both typefaces stay null until the matching load method is called with an AssetManager.
	 */
	private static Typeface regularTypeface = null;

	private static Typeface boldTypeface = null;

	private static boolean serverAvailable;

	/**
	 * Model, OS release and CPU count are read once when the class loads and never change
	 * afterwards.
	 */
	private static String deviceModel = Build.MODEL;

	private static String osVersion = Build.VERSION.RELEASE;

	/**
	 * The runtime never reports fewer than one processor.
	 */
	private static int cpuCount = Runtime.getRuntime().availableProcessors();

	/**
	 * Get the server's last reported state (true/false).
	 * @return
	 * 			Whether the server is available, not in maintenance (true/false).
	 */
	public static boolean isServerAvailable() {
		return serverAvailable;
	}

	/**
	 * Set the server's last reported state (true/false)
	 * @param serverAvailable
	 * 					Whether the server is available (true/false)
	 */
	public static void setServerAvailable(boolean serverAvailable) {
		DeviceInfo.serverAvailable = serverAvailable;
	}

	/**
	 * Set the application version
	 * @param appVersion
	 * 				The application version
	 */
	public static void setAppVersion(String appVersion) {
		DeviceInfo.appVersion = appVersion;
	}

	/**
	 * Get the application version
	 * @return
	 * 			The application version
	 */
	public static String getAppVersion() {
		return DeviceInfo.appVersion;
	}

	/**
	 * Set the country of the device's locale
	 * @param country
	 *                   The country's display name
	 */
	public static void setCountry(String country) {
		DeviceInfo.country = country;
	}

	/**
	 * Get the push notification ID of the device
	 * @return
	 * 			The notification push ID
	 */
	public static String getPushId() {
		return pushId;
	}

	/**
	 * Set the push id; null is stored as "0"
	 * @param pushId
	 */
	public static void setPushId(String pushId) {
		DeviceInfo.pushId = pushId == null ? "0" : pushId;
	}

	//region Typeface

	public static Typeface getRegularTypeface() {
		return regularTypeface;
	}

	public static Typeface getBoldTypeface() {
		return boldTypeface;
	}

	/**
	 * Each call builds a new Typeface from the asset file and replaces the previous one. The font
	 * file must exist under assets.
	 */
	public static void loadRegularTypeface(AssetManager assets) {
		regularTypeface = Typeface.createFromAsset(assets, "fonts/segoeui.ttf");
	}

	public static void loadBoldTypeface(AssetManager assets) {
		boldTypeface = Typeface.createFromAsset(assets, "fonts/segoeuib.ttf");
	}

	//endregion

	public static String getDeviceModel() {
		return deviceModel;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	/**
	 * Get the number of CPUs available on the device
	 *
	 * @return Number of CPUs
	 */
	public static int getCpuCount() {
		return cpuCount;
	}
}
