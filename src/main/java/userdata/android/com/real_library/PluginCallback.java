/*
 * Receives results from DeviceInfo: JSON strings or error messages for the two device queries, and
 * permission outcomes tagged with the permission name and a numeric code.
 */
package userdata.android.com.real_library;

public interface PluginCallback {
    void onPermissionGranted(String permission, int i);
    void onPermissionDenied(String permission, int i);
    void onPermissionError(String error);
    void onPermissionPerminantDenied(String permission, int i);
    void onClosePermissionDialog(String permission, int i);
    void onSuccessDeviceInfo(String deviceInfo);
    void onErrorDeviceInfo(String error);
    void onSuccessAdditionalDeviceInfo(String additionalDeviceInfo);
    void onErrorAdditionalDeviceInfo(String error);
}
