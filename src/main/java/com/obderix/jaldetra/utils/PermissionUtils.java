/*
 * Checks runtime permissions and device switches and sends the user to this app's system details
 * page in settings. The storage check reads only the WRITE_EXTERNAL_STORAGE grant; one variant
 * shows a dialog on denial whose confirm button opens the details page, the other just returns
 * false. Every method returns false or does nothing when given a null context or activity.
 */
package com.obderix.jaldetra.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsDialog;

public class PermissionUtils {

    //检查文件读写权限
    public static boolean checkStoragePermission(Context context){
        if(context==null){
            return  false;
        }
        // Only the write grant is checked, not the read grant; a denial opens the explanation
        // dialog before false is returned.
        int checkwritepermission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkwritepermission != PackageManager.PERMISSION_GRANTED) {
           showStoragePermissionDialog(context);
           return false;
        }else{
            return true;
        }
    }

    //检查文件读写权限
    public static boolean checkStoragePermissionNoshowDialog(Context context){
        if(context==null){
            return  false;
        }
        // Same check as checkStoragePermission, but a denial only returns false.
        int checkwritepermission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkwritepermission != PackageManager.PERMISSION_GRANTED) {

           return false;
        }else{
            return true;
        }
    }

    //检查相机权限（扫码）
    public static boolean canScan(Context context) {
        if (context == null) {
            return false;
        }
        // True only when CAMERA is already granted; nothing is requested here.
        return ActivityCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    //申请文件读写权限
    public static void requestStoragePermission(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        // Asks for read and write together with request code 1; the answer arrives later in the
        // activity's onRequestPermissionsResult with that code, so this returns before the user
        // decides.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    //系统定位是否打开
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        android.location.LocationManager locationManager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // LocationManagerCompat also covers API levels without LocationManager.isLocationEnabled;
        // a missing service counts as disabled.
        return locationManager != null && androidx.core.location.LocationManagerCompat.isLocationEnabled(locationManager);
    }

    //系统蓝牙是否打开
    public static boolean isBluetoothEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // getAdapter and isEnabled can throw SecurityException when the Bluetooth permission is
        // missing; that case and a device without an adapter both count as disabled.
        try {
            android.bluetooth.BluetoothManager bluetoothManager =
                    (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager != null && bluetoothManager.getAdapter() != null
                    && bluetoothManager.getAdapter().isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    //打开本应用的系统设置页
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI naming this app opens its details
        // page; no FLAG_ACTIVITY_NEW_TASK is set, so callers are expected to pass an Activity
        // context.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void showStoragePermissionDialog(final Context context) {
        if(context==null){
            return;
        }
        try {
            // Confirm dismisses the dialog and opens the same details page as openAppSettings;
            // cancel only dismisses it. Any exception while building or showing is printed and
            // swallowed.
            HiTipsDialog tipsDialog = new HiTipsDialog.Builder()
                    .setTitle("")
                    .setTips(ResourcesUtils.getString(R.string.permission_storage_tips))
                    .setOkbtnText(ResourcesUtils.getString(R.string.permission_storage_goset))
                    .setCancelbtnText(ResourcesUtils.getString(R.string.permission_storage_cancel))
                    .setOkClick(new HiTipsDialog.onButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);

                        }
                    })
                    .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                        }
                    })
                    .build(context);
            tipsDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
