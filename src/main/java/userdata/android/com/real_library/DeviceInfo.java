/*
 * Gathers display, telephony, location and network facts about the device into JSON strings and
 * hands them to a PluginCallback. It also builds Base64-wrapped encrypted tokens and runs runtime
 * permission requests through dialogs and Dexter. getDeviceData and getDeviceAdditionalInfo fill a
 * JSONObject on the calling thread, then start a new thread that adds one more field and reports
 * success, so success callbacks arrive off the caller's thread. Static fields keep the last
 * coordinates, IP address, advertising id and user agent between calls, and later results start
 * from them. Permission requests go from requestPermission to an optional rationale dialog, then
 * askPermission, then the settings dialog on permanent denial.
 */
package userdata.android.com.real_library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Keeps its previous value, which starts as null, when neither Wi-Fi nor mobile data is
     * connected, so an address from an earlier call can be reported again.
     */
    private static String IPaddress;
    /**
     * Written by the worker thread in getDeviceData only when an advertising id is obtained.
     */
    private static String GPID = "";
    /**
     * Written by the worker thread in getDeviceAdditionalInfo from the http.agent system property.
     */
    private static String userAgent = "";
    /**
     * Used as the encryption key only by the four-argument addSecretTokensAndEncrypt; the
     * five-argument overload takes its key from the caller.
     */
    private static final String secretKey = "secret";
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * Static, so if the LocationManager lookup returns null the result of an earlier call is
     * reused.
     */
    static boolean isNetworkEnabled;
    static Location location;
    /**
     * latitude and longitude start at 0.0 and keep the last fix found, so a call without a fresh
     * fix reports the previous coordinates, or 0.0 on a first run.
     */
    static double latitude;
    static double longitude;
    private Boolean IPValue;
    static LocationManager locationManager;

    /**
     * Builds the JSON synchronously, then starts a thread for the advertising id lookup, which
     * blocks and may not run on the main thread, and that thread calls onSuccessDeviceInfo.
     * Exceptions thrown before the thread starts go to onErrorDeviceInfo; exceptions inside the
     * thread never reach that callback.
     */
    @SuppressLint("HardwareIds")
    public static void getDeviceData(final Activity context, final PluginCallback callback) {
        try {

            // Reads the system resources rather than the activity's, so these are whole-display
            // metrics; height comes first, giving a resolution such as 1920:1080.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            String deviceHeight = String.valueOf(displayMetrics.heightPixels);
            String deviceWidth = String.valueOf(displayMetrics.widthPixels);

            // These defaults of null and 0 are what gets reported when READ_PHONE_STATE is not
            // granted or no TelephonyManager is available.
            String deviceImei = null;
            String networkCountry = null;
            int network_type = 0;
            String simSerialNumber = null;
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The permission check must come before the getters, which need READ_PHONE_STATE.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && TelephonyMgr != null) {
                deviceImei = TelephonyMgr.getDeviceId();
                simSerialNumber = TelephonyMgr.getSimSerialNumber();
                networkCountry = TelephonyMgr.getNetworkCountryIso();
                network_type = TelephonyMgr.getNetworkType();
            }

            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Starts from the cached coordinates, so a missing or disabled provider falls back to
            // the previous fix.
            double lat = latitude;
            double lon = longitude;

            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting network status
            if (locationManager != null) {
                isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }

            if (isNetworkEnabled) {
                // Either fine or coarse permission is enough for the network provider.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // Only the last known fix is read and no updates are requested, so this may be
                    // null or old.
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        lat = latitude;
                        lon = longitude;
                        Log.e("locationInfo:", latitude + "," + longitude);
                    }
                }
            }

            // Final so the worker thread can add gpId to the same object before it is serialized.
            final JSONObject finalDeviceInfoObj = new JSONObject();

            try {

                // userName is always sent empty.
                finalDeviceInfoObj.put("userName", "");
                // The Android ID goes out under both dvId and androidId.
                finalDeviceInfoObj.put("dvId", androidID);
                finalDeviceInfoObj.put("osVersion", Build.VERSION.RELEASE);
                finalDeviceInfoObj.put("sdkVersion", Build.VERSION.SDK_INT);
                finalDeviceInfoObj.put("deviceBrand", Build.BRAND);
                finalDeviceInfoObj.put("manufacture", Build.MANUFACTURER);
                finalDeviceInfoObj.put("deviceModel", Build.MODEL);
                // org.json drops a key whose value is null, so deviceImei, simSerialNumber and
                // networkCountry are left out rather than sent as null when the phone permission
                // is missing.
                finalDeviceInfoObj.put("deviceImei", deviceImei);
                finalDeviceInfoObj.put("deviceResolution", deviceHeight + ":" + deviceWidth);
                finalDeviceInfoObj.put("androidId", androidID);
                // Coordinates are sent as strings, for example "12.5", not as JSON numbers.
                finalDeviceInfoObj.put("longitude", String.valueOf(lon));
                finalDeviceInfoObj.put("latitude", String.valueOf(lat));

                //additional parameters
                finalDeviceInfoObj.put("simSerialNumber", simSerialNumber);
                finalDeviceInfoObj.put("simNetworkType", network_type);
                finalDeviceInfoObj.put("networkCountry", networkCountry);
                finalDeviceInfoObj.put("deviceDisplay", Build.DISPLAY);
                finalDeviceInfoObj.put("deviceHardware", Build.HARDWARE);
                finalDeviceInfoObj.put("deviceProduct", Build.PRODUCT);
                finalDeviceInfoObj.put("deviceSerialNumber", Build.SERIAL);
                finalDeviceInfoObj.put("deviceType", Build.TYPE);
                finalDeviceInfoObj.put("deviceUser", Build.USER);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        // Unavailable Play services or an I/O error are swallowed silently,
                        // leaving adInfo null so the report is sent without gpId.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (IOException | GooglePlayServicesNotAvailableException e1) {

                    } catch (GooglePlayServicesRepairableException e1) {

                        e1.printStackTrace();
                    }

                    if (adInfo != null) {
                        GPID = adInfo.getId();
                        try {
                            finalDeviceInfoObj.put("gpId", GPID);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Called on the worker thread whether or not gpId was added.
                    callback.onSuccessDeviceInfo(finalDeviceInfoObj.toString());
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            callback.onErrorDeviceInfo("Unable to get device information.");
        }
    }

    /**
     * Works out the connection state and IP address, builds the JSON on the caller's thread, then
     * a worker thread adds the user agent and calls onSuccessAdditionalDeviceInfo. Errors raised
     * before that thread starts go to onErrorAdditionalDeviceInfo.
     */
    public static void getDeviceAdditionalInfo(final Context context, final PluginCallback callback) {
        try {

            Boolean wifi = false;
            Boolean mobileData = false;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An empty array makes the loop below do nothing when there is no ConnectivityManager.
            NetworkInfo[] netInfo = new NetworkInfo[0];
            if (connManager != null) {
                netInfo = connManager.getAllNetworkInfo();
            }

            // Scans every network, not only the active one, so wifi and mobileData can both be
            // true.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected()) {
                        wifi = true;
                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected()) {
                        mobileData = true;
                    }
            }
            if (wifi) {
                IPaddress = GetDeviceipWiFiData(context);
                Log.e("IPaddress_wifi", IPaddress);// Wifi IP Address method
            }
            // Checked after Wi-Fi, so when both networks are connected the mobile lookup
            // overwrites the Wi-Fi address.
            if (mobileData) {
                IPaddress = GetDeviceipMobileData();
                Log.e("IPaddress_mobile_data", IPaddress);// Mobile IP Address method
            }

            TelephonyManager telephonyManager = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
            String carrierName = null;
            if (telephonyManager != null) {
                carrierName = telephonyManager.getNetworkOperatorName();
            }
            Log.e("carrierName", carrierName);

            // Derived from the active network only, so it can disagree with the wifi and
            // mobileData flags above.
            int connection_type = getConnectionType(context);
            Log.e("connection_type",""+connection_type);

            // Display name in the default locale, for example "English", not an ISO code.
            String language = Locale.getDefault().getDisplayLanguage();

            final JSONObject finalDeviceAdditionalInfoObj = new JSONObject();

            try {
                // A null IPaddress or carrierName makes org.json drop that key.
                finalDeviceAdditionalInfoObj.put("ip", IPaddress);
                // lmt, accu and type are fixed values and are not read from the device.
                finalDeviceAdditionalInfoObj.put("lmt", 0);
                finalDeviceAdditionalInfoObj.put("make", Build.MANUFACTURER);
                finalDeviceAdditionalInfoObj.put("os", "Android");
                finalDeviceAdditionalInfoObj.put("hwv", Build.VERSION.RELEASE);
                finalDeviceAdditionalInfoObj.put("language", language);
                finalDeviceAdditionalInfoObj.put("carrier", carrierName);
                finalDeviceAdditionalInfoObj.put("connectionType", connection_type);
                finalDeviceAdditionalInfoObj.put("accu", 0.0);
                finalDeviceAdditionalInfoObj.put("type", 0);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // System property read, no network or system service call.
                    userAgent = System.getProperty("http.agent");

                    try {
                        finalDeviceAdditionalInfoObj.put("ua", userAgent);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Called on the worker thread; there is no error path after this point.
                    callback.onSuccessAdditionalDeviceInfo(finalDeviceAdditionalInfoObj.toString());

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            callback.onErrorAdditionalDeviceInfo("Unable to get additional device information.");
        }
    }

    /**
     * Takes the current time as UTC wall-clock text, hashes the Android ID with SHA-256, puts both
     * into a JSON object encrypted by addSecretTokensAndEncrypt, and Base64-encodes the result.
     */
    public static String getEncryptedData(Context context) {
        String encryptedString = null;
        try {

            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // SimpleDateFormat formats in the default time zone, so subtracting that zone's offset
            // first gives UTC text; for example local 14:00 at UTC+5:30 becomes 08:30.
            cal.add(Calendar.MILLISECOND, -(tz.getOffset(cal.getTimeInMillis())));
            String localTime = sdf.format(cal.getTime());

            String hashedpwd = null;
            try {
                hashedpwd = hashString(androidID);
            } catch (NoSuchAlgorithmException e) {
                // On failure hashedpwd stays null, and the JSON built later leaves hashed_password
                // out.
                e.printStackTrace();
            }

            // The timestamp is placed between a fixed prefix and a fixed suffix before encryption.
            encryptedString = addSecretTokensAndEncrypt("sampleapp~", localTime, hashedpwd, "~examplecorp");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString(encryptedString);
    }

    /**
     * Concatenates the tokens around the timestamp into time_stamp, adds hashed_password, and
     * encrypts the JSON text with secretKey.
     */
    private static String addSecretTokensAndEncrypt(String token1, String time_stamp, String hashed_password, String token2) {
        String stringToEncode = token1 + time_stamp + token2;

        JSONObject jsonEncrypt = new JSONObject();
        try {
            jsonEncrypt.put("time_stamp", stringToEncode);
            jsonEncrypt.put("hashed_password", hashed_password);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Aes.encrypt(jsonEncrypt.toString(), secretKey);
    }

    /**
     * Same UTC timestamp as the one-argument version, but with a games prefix and a suffix made
     * from gameType and challengeId, for example "~quiz~7". The five-argument overload it calls
     * encrypts with token2 as the key.
     */
    public static String getEncryptedData(Context context, String gameType, String token2, int challengeId) {
        String encryptedString = null;
        try {

            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            cal.add(Calendar.MILLISECOND, -(tz.getOffset(cal.getTimeInMillis())));
            String localTime = sdf.format(cal.getTime());

            String hashedpwd = null;
            try {
                hashedpwd = hashString(androidID);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            encryptedString = addSecretTokensAndEncrypt("games~", localTime, hashedpwd, "~"+gameType+"~"+challengeId, token2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeString(encryptedString);
    }

    /**
     * Checks the permission for the calling process or this app itself.
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * askForPermission 1 shows a rationale dialog whose Ok button starts the request, 0 requests
     * straight away, and any other value does nothing.
     */
    public static void requestPermission(final Activity activity,
                                         final String permission, final PluginCallback callback,
                                         int askForPermission, String rationaleMessage) {
        if (askForPermission == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Need Permissions");
            builder.setMessage(rationaleMessage);

            // Not cancelable, so the dialog can only be closed with Ok, which always goes on to
            // the request.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            askPermission(activity, permission, callback);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            builder.show();
        } else if (askForPermission == 0) {
            askPermission(activity, permission, callback);
        }
    }

    /**
     * Only prints and logs; no permission is requested.
     */
    public static void requestPermission(final Activity activity) {
        System.out.print("calling request permission");
        Log.e("calling","request permission");
    }

    /**
     * Reports codes through the callback: 0 when granted, 1 when denied, 2 when permanently
     * denied.
     */
    private static void askPermission(final Activity activity, final String permission, final PluginCallback callback) {
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        callback.onPermissionGranted(permission, 0);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // The order of these calls matters: close is reported with code 0,
                            // then the settings dialog is shown without waiting, and permanent
                            // denial is reported at once, before the user answers that dialog.
                            callback.onClosePermissionDialog(permission, 0);
                            showSettingsDialog(activity, callback, permission);
                            callback.onPermissionPerminantDenied(permission, 2);

                        } else {
                            callback.onPermissionDenied(permission, 1);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt; any rationale has already been
                        // shown by requestPermission.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        callback.onPermissionError("Something went wrong ,Please try again after some time");
                    }
                })
                .check();
    }

    /**
     * Both buttons report onClosePermissionDialog with code 1, so the caller cannot tell from the
     * code whether Settings was opened.
     */
    public static void showSettingsDialog(final Activity activity, final PluginCallback callback, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        builder.setCancelable(false);
        builder.setPositiveButton(
                "GOTO SETTINGS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openSettings(activity);
                        callback.onClosePermissionDialog(permission, 1);
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                callback.onClosePermissionDialog(permission, 1);
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        builder.show();
    }

    // navigating user to app settings
    public static void openSettings(Activity activity) {
        // Opens this app's system details page; request code 101 lets the host activity recognize
        // the return in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Uses the platform default charset for the input bytes; the Base64 output is plain ASCII.
     */
    private static String encodeString(String encryptedString) {
        byte[] encodedBytes = Base64.encodeBase64(encryptedString.getBytes());
        return new String(encodedBytes);
    }

    /**
     * Unlike the four-argument overload, only time_stamp goes into the JSON, and the caller's
     * tokenKey is the encryption key.
     */
    private static String addSecretTokensAndEncrypt(String token1, String time_stamp, String hashed_password, String token2, String tokenKey) {
        String stringToEncode = token1 + time_stamp + token2;

        JSONObject jsonEncrypt = new JSONObject();
        try {
            jsonEncrypt.put("time_stamp", stringToEncode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Aes.encrypt(jsonEncrypt.toString(), tokenKey);
    }

    /**
     * Returns SHA-256 as 64 lowercase hex characters, two per byte.
     */
    public static String hashString(String input)
            throws NoSuchAlgorithmException {
        byte[] bytesEncoded = null;
        try {
            bytesEncoded = MessageDigest.getInstance("SHA-256").digest(input.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bytesEncoded.length; i++) {
            // Negative bytes widen with sign extension, so (byte)0xab gives "ffffffab" and the
            // last two characters "ab" are kept; 0x05 gives "5", which is padded to "05".
            String hexValue = Integer.toHexString(bytesEncoded[i]);
            if (hexValue.length() == 1) {
                builder.append(0).append(hexValue.charAt(hexValue.length() - 1));
            } else {
                builder.append(hexValue.substring(hexValue.length() - 2));
            }
        }
        return builder.toString();
    }

    /**
     * Maps the active network to a code: 2 for Wi-Fi, 4, 5 or 6 for the mobile subtype groups
     * listed below, and 3 when there is no connection, another network type, or an unlisted
     * subtype.
     */
    private static int getConnectionType(Context context) {
        int result = 3;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 2; // WIFI
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = netInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19:
                        return 6;
                    default:
                        return result;
                }
            }
        }
        return result;
    }
    /**
     * Returns the first non-loopback address of whichever interface is listed first, which need
     * not be the mobile one and may be IPv6. Returns null when there is none or the lookup throws.
     */
    public static String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Current IP", e.toString());
        }
        return null;
    }


    //Get Ip address of wifi
    public static String GetDeviceipWiFiData(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

}
