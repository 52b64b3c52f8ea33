/*
 * Tests DeviceInfo against Robolectric's shadows: device data from a fixed android id and a last
 * known location, additional data from an active Wi-Fi network, tokens decrypted back to JSON, and
 * Dexter's permission flow through its rationale, denial, permanent denial and settings dialog.
 * Every bridge callback becomes one string in a blocking queue. next() takes them in order, so
 * each test states exactly which callbacks arrive and in what sequence, and after the last one it
 * can check that the queue is empty.
 */
package userdata.android.com.real_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.karumi.dexter.DexterActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * A blocking queue, because callbacks may arrive on other threads, while next() waits for them
     * on the test thread.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed android id, which shows up as dvId and, hashed, in the token's hashed_password.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** Dexter keeps its instance between calls; a new test starts with none. */
    @After
    public void resetDexter() throws Exception {
        // Dexter keeps its instance in a private static field, so it is cleared by reflection,
        // which needs setAccessible.
        Field instance = Class.forName("com.karumi.dexter.Dexter").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void deviceData() throws Exception {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // The provider is enabled and coarse location is granted, so DeviceInfo can read this fix.
        // The fix's coordinates come back as the strings "12.5" and "77.25".
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        DeviceInfo.getDeviceData(activity, new Recorder());

        // Strips the callback name, leaving the JSON that was passed to onSuccessDeviceInfo.
        JSONObject data = new JSONObject(next().substring("onSuccessDeviceInfo ".length()));
        assertEquals("a1b2c3", data.getString("dvId"));
        assertEquals("12.5", data.getString("latitude"));
        assertEquals("77.25", data.getString("longitude"));
        assertFalse(data.has("deviceImei"));
    }

    @Test
    public void additionalDeviceData() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's networks have no type names; a device's are "WIFI" and "MOBILE".
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            boolean isWifi = network.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(network, "mTypeName", isWifi ? "WIFI" : "MOBILE");
            // Only the Wi-Fi network is connected and set as active; the mobile one is
            // disconnected. With this setup the test expects connectionType 2.
            shadowOf(network).setConnectionStatus(isWifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            if (isWifi)
                shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, 0, 2, 7}));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        DeviceInfo.getDeviceAdditionalInfo(activity, new Recorder());

        JSONObject data = new JSONObject(next().substring("onSuccessAdditionalDeviceInfo ".length()));
        assertEquals("192.0.2.7", data.getString("ip"));
        assertEquals(2, data.getInt("connectionType"));
        assertEquals("Android", data.getString("os"));
    }

    @Test
    public void tokensDecryptToTheirJson() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The minute is taken in UTC before the tokens are built, and the patterns below match the
        // seconds with \d\d.
        String minute = utc.format(new Date());

        // The plain token is decrypted with "secret", and its hashed_password must equal
        // hashString applied to the android id.
        JSONObject token = decrypt(DeviceInfo.getEncryptedData(activity), "secret");
        assertTrue(token.getString("time_stamp"), token.getString("time_stamp").matches("sampleapp~" + minute + ":\\d\\d~examplecorp"));
        assertEquals(DeviceInfo.hashString("a1b2c3"), token.getString("hashed_password"));

        // The game token is decrypted with the key passed in. It holds only time_stamp, which is
        // made of "games", the minute, the game name and the number, joined by '~'.
        JSONObject gameToken = decrypt(DeviceInfo.getEncryptedData(activity, "quiz", "game-key", 7), "game-key");
        assertTrue(gameToken.toString(), gameToken.getString("time_stamp").matches("games~" + minute + ":\\d\\d~quiz~7"));
        assertEquals(1, gameToken.length());
    }

    @Test
    public void permissionGrantedAfterTheRationale() throws Exception {
        assertFalse(DeviceInfo.isPermissionGranted(activity, CAMERA));
        // With rationale text given, a dialog is shown first, and its positive button goes on to
        // Dexter's request. The grant then arrives as onPermissionGranted with 0.
        DeviceInfo.requestPermission(activity, CAMERA, new Recorder(), 1, "The camera takes your picture");
        click(DialogInterface.BUTTON_POSITIVE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("onPermissionGranted " + CAMERA + " 0", next());
        assertTrue(DeviceInfo.isPermissionGranted(activity, CAMERA));

        // The no-argument overload only logs "request permission" under the tag "calling".
        DeviceInfo.requestPermission(activity);
        assertEquals("request permission", ShadowLog.getLogsForTag("calling").get(0).msg);
    }

    @Test
    public void permissionDenied() throws Exception {
        // When the system says a rationale should be shown, a denial is reported as
        // onPermissionDenied with 1.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        DeviceInfo.requestPermission(activity, CAMERA, new Recorder(), 0, null);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("onPermissionDenied " + CAMERA + " 1", next());
    }

    @Test
    public void permanentDenialOffersTheSettings() throws Exception {
        // Without that flag a denial counts as permanent. The dialog is closed with 0,
        // onPermissionPerminantDenied follows with 2, and a settings dialog is offered.
        DeviceInfo.requestPermission(activity, CAMERA, new Recorder(), 0, null);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("onClosePermissionDialog " + CAMERA + " 0", next());
        assertEquals("onPermissionPerminantDenied " + CAMERA + " 2", next());

        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the app's details settings for this package, using
        // startActivityForResult, and then reports a close with 1.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertEquals("onClosePermissionDialog " + CAMERA + " 1", next());

        DeviceInfo.showSettingsDialog(activity, new Recorder(), CAMERA);
        // The negative button reports the same close with 1. The empty queue then shows that no
        // other callback arrived.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onClosePermissionDialog " + CAMERA + " 1", next());
        assertTrue(events.isEmpty());
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so that any work posted by the click has run before the test
        // checks events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system's request that Dexter's own activity makes. */
    private void answer(int result) {
        // Idles first, so the activity start that Dexter posts is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int code = shadowOf(dexterActivity).getLastRequestedPermission().requestCode;
        // Removes the request that Dexter's activity sent to the system, which the result below
        // answers.
        shadowOf(dexterActivity).getNextStartedActivityForResult(); // the system's request
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        dexterActivity.onRequestPermissionsResult(code, new String[] {CAMERA}, new int[] {result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() throws InterruptedException {
        // Waits up to ten seconds. On timeout it returns "nothing", so an assertEquals fails with
        // a readable value instead of null.
        String event = events.poll(10, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    private static JSONObject decrypt(String token, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Derives the key the way Aes does: the first 16 bytes of the key text's SHA-256.
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // Decodes Base64 twice, so the token must be Base64 text of the Base64 cipher text.
        byte[] aes = Base64.decodeBase64(Base64.decodeBase64(token));
        return new JSONObject(new String(cipher.doFinal(aes), StandardCharsets.UTF_8));
    }

    /** The engine's bridge: each call becomes one event "name argument [code]". */
    private class Recorder implements PluginCallback {
        /**
         * Each callback adds one event of the form "name argument [code]", which next() then
         * compares whole.
         */
        public void onPermissionGranted(String permission, int i) { events.add("onPermissionGranted " + permission + " " + i); }
        public void onPermissionDenied(String permission, int i) { events.add("onPermissionDenied " + permission + " " + i); }
        public void onPermissionError(String error) { events.add("onPermissionError " + error); }
        public void onPermissionPerminantDenied(String permission, int i) { events.add("onPermissionPerminantDenied " + permission + " " + i); }
        public void onClosePermissionDialog(String permission, int i) { events.add("onClosePermissionDialog " + permission + " " + i); }
        public void onSuccessDeviceInfo(String deviceInfo) { events.add("onSuccessDeviceInfo " + deviceInfo); }
        public void onErrorDeviceInfo(String error) { events.add("onErrorDeviceInfo " + error); }
        public void onSuccessAdditionalDeviceInfo(String info) { events.add("onSuccessAdditionalDeviceInfo " + info); }
        public void onErrorAdditionalDeviceInfo(String error) { events.add("onErrorAdditionalDeviceInfo " + error); }
    }
}
