/*
 * Builds the User-Agent header from static state: a base string taken from the http.agent system
 * property, which setuA can replace, plus an optional Context set through setContext. getuA
 * appends a bracketed suffix, "[Z_AP/<package>;Z_V/<version>;Z_IFA/<advertising id>]" when a
 * context is set and only "[Z_V/<version>]" otherwise. BaseTypeRequester reads getuA once per
 * instance when its fields are initialized, so setContext and setuA must run before requesters are
 * constructed for their values to appear.
 */
package com.garlalin.fetch.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class UserAgent {

    private static String userAgent = System.getProperty("http.agent");
    private static Context context = null;


    public static void setuA (String uA){
        userAgent = uA;
        Log.d("Fetcher/UserAgent", "Zedo Version - " + getVersionName());
    }

    public static String getuA() {

        return userAgent + " [" + (context != null ? ("Z_AP/" + getAppName() + ";"):"") + "Z_V/" + getVersionName() + (context != null ? (";Z_IFA/" + getGoogleAdvId()):"") +  "]";
    }

    public static void setContext (Context ctx) {
        context = ctx;
    }

    public static String getAppName(){
        return context.getPackageName();
    }

    /**
     * Get advertising id of GPlay store
     */
    private static String getGoogleAdvId() {

        try {
            // Asks Google Play services for the advertising id; each of the four failures caught
            // below ends in "", which leaves the header ending in "Z_IFA/".
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return idInfo != null ? idInfo.getId() : "";
        } catch(IOException e){
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Get screen size in inches
     */
    public static String getScreenSizeInInches(){


        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The density starts as the average of xdpi and ydpi and is then moved halfway toward
        // densityDpi; for example, 400 and 480 give 440.
        double dens = (dm.xdpi + dm.ydpi)/2;
        dens = dens + ((dm.densityDpi - dens) /2);
        double screenWidthInches = width / dens;
        double screenHeightInches = height / dens;
        // Returns the diagonal; at 440 density, a 1080x1920 screen gives about 2.45 by 4.36
        // inches, a diagonal of about 5.0.
        return String.valueOf(Math.sqrt(Math.pow(screenWidthInches, 2) + Math.pow(screenHeightInches, 2)));
    }

    public static String getVersionName() {
        return "3.8.7";
    }
}
