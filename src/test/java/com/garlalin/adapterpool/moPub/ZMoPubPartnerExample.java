/*
 * Runs the library once from end to end and prints what each step gives, with no assertions. First
 * it gives the emulated device an id and named networks. Then it collects the two device-info
 * answers behind a latch, prints both tokens and answers a camera permission request as the user.
 * Next it sends an ad request whose reply cookie feeds both trackers. Last, it initializes and
 * loads through ZMoPubPartner, pumping the main looper until MoPub's first report shows up, and
 * then shows the video.
 */
package com.garlalin.adapterpool.moPub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.garlalin.fetch.request.NonReportingTrackerRequester;
import com.garlalin.fetch.request.ReportingTrackerRequester;
import com.garlalin.fetch.request.VastAdRequester;
import com.karumi.dexter.DexterActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import userdata.android.com.real_library.DeviceInfo;
import userdata.android.com.real_library.PluginCallback;

/**
 * The start: plays the library's hosts on Robolectric's Android. The game engine's bridge calls
 * DeviceInfo, the SDK's caller calls the requesters, and MoPub drives ZMoPubPartner against the
 * ad server at -Dad.url.
 */
@RunWith(RobolectricTestRunner.class)
public class ZMoPubPartnerExample {

    /**
     * Two counts: getDeviceData and getDeviceAdditionalInfo each answer once, either with success
     * or with an error, and every one of the four device-info callbacks counts down.
     */
    private final CountDownLatch deviceData = new CountDownLatch(2);

    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout, so the library's own logs show up among the prints.
        ShadowLog.stream = System.out;
        String adUrl = System.getProperty("ad.url", "http://127.0.0.1:8080/vast.xml");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before any DeviceInfo call, so the device data is read from the filled-in id
        // and network names.
        asADevice(activity);

        System.out.println("== The engine's bridge calls DeviceInfo");
        DeviceInfo.getDeviceData(activity, bridge);
        DeviceInfo.getDeviceAdditionalInfo(activity, bridge);
        // The result of await is ignored, so after ten seconds the run goes on even if one or both
        // answers are missing.
        deviceData.await(10, TimeUnit.SECONDS);
        System.out.println("token: " + DeviceInfo.getEncryptedData(activity));
        // The game token takes a game name, its own key and a number. DeviceInfoTest decrypts such
        // a token with the key that was passed in.
        System.out.println("game token: " + DeviceInfo.getEncryptedData(activity, "quiz", "game-key", 7));
        // This starts Dexter's permission activity. grantAsTheUser then plays the system dialog
        // and the user's "Allow".
        DeviceInfo.requestPermission(activity, Manifest.permission.CAMERA, bridge, 0, null);
        grantAsTheUser(activity);

        System.out.println("== The SDK's caller asks " + adUrl);
        JSONObject ad = new VastAdRequester(activity).processRequest(adUrl, null);
        System.out.println("VastAdRequester: " + ad);
        // getString throws if the ad reply carries no Cookie, so both tracker calls depend on the
        // ad request having produced one.
        System.out.println("ReportingTrackerRequester: " + new ReportingTrackerRequester(activity).processRequest(adUrl, ad.getString("Cookie")));
        System.out.println("NonReportingTrackerRequester: " + new NonReportingTrackerRequester(activity).processRequest(adUrl, ad.getString("Cookie")));

        System.out.println("== MoPub drives ZMoPubPartner");
        ZMoPubPartner partner = new ZMoPubPartner();
        Map<String, Object> localExtras = new HashMap<>();
        Map<String, String> serverExtras = Collections.singletonMap("adConfigUrl", adUrl);
        // The url goes in through serverExtras under adConfigUrl. ZMoPubPartnerTest shows that
        // initialization without it is reported as a configuration error.
        System.out.println("initialized: " + partner.checkAndInitializeSdk(activity, localExtras, serverExtras));
        partner.loadWithSdkInitialized(activity, localExtras, serverExtras);
        // Waits at most 200 × 50 ms = 10 s for the first MoPubRewardedVideoManager log entry. The
        // main looper is idled on each pass because the delegate posts its reports with
        // runOnUiThread, and on Robolectric's looper they wait until it is idled.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("MoPubRewardedVideoManager").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("hasVideoAvailable: " + partner.hasVideoAvailable());
        partner.showVideo();
    }

    /** Robolectric's device lacks an android id and network type names, which every device has. */
    private static void asADevice(Activity activity) {
        if (Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c4e0f2a9b7c63");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            if (network.getTypeName() == null)
                ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** The system's permission request, answered by the user with "Allow". */
    private static void grantAsTheUser(Activity activity) {
        // Idles first, so the activity start that Dexter posts is recorded before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds Dexter's activity from the intent it tried to start, standing in for the system
        // launching it.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String permission = shadowOf(dexter).getLastRequestedPermission().requestedPermissions[0];
        // The grant is recorded in the shadow application before the result is delivered, so any
        // permission check made in response already sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        // The result array holds 0, which is PackageManager.PERMISSION_GRANTED, the same as the
        // user choosing "Allow".
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, new String[] {permission}, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints every callback with its arguments. Only the four device-info callbacks touch the
     * latch.
     */
    private final PluginCallback bridge = new PluginCallback() {
        public void onPermissionGranted(String permission, int i) { System.out.println("onPermissionGranted " + permission + " " + i); }
        public void onPermissionDenied(String permission, int i) { System.out.println("onPermissionDenied " + permission + " " + i); }
        public void onPermissionError(String error) { System.out.println("onPermissionError " + error); }
        public void onPermissionPerminantDenied(String permission, int i) { System.out.println("onPermissionPerminantDenied " + permission + " " + i); }
        public void onClosePermissionDialog(String permission, int i) { System.out.println("onClosePermissionDialog " + permission + " " + i); }
        public void onSuccessDeviceInfo(String deviceInfo) { System.out.println("onSuccessDeviceInfo " + deviceInfo); deviceData.countDown(); }
        public void onErrorDeviceInfo(String error) { System.out.println("onErrorDeviceInfo " + error); deviceData.countDown(); }
        public void onSuccessAdditionalDeviceInfo(String info) { System.out.println("onSuccessAdditionalDeviceInfo " + info); deviceData.countDown(); }
        public void onErrorAdditionalDeviceInfo(String error) { System.out.println("onErrorAdditionalDeviceInfo " + error); deviceData.countDown(); }
    };
}
