/*
 * Start-up screen that gathers device details, makes sure storage write permission is held, and
 * after a delay opens either the main screen or the login screen. onCreate puts the "famous"
 * preferences in the static preferences field and logs the app's signing-key hashes. It then fills
 * Const.regKey and Const.deviceId and starts the permission flow. The flow reaches
 * navigateToNextScreen on a grant or below API 23; a denial shows a dialog that either asks again
 * or finishes this activity. navigateToNextScreen depends on preferences having been set in
 * onCreate.
 */
package com.quiz.quizmoney;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {
    public static SharedPreferences preferences;
    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private final int permissionRequestCode = 123;

    @TargetApi(23)
    private boolean addIfPermissionMissing(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    private void requestStoragePermissions() {
        // Despite the name, this holds the device's running API level; below 23 permissions are
        // granted at install, so the screen moves on directly.
        int targetVersion = Build.VERSION.SDK_INT;
        if (targetVersion < Build.VERSION_CODES.M) {
            navigateToNextScreen();
        } else {
            List<String> deniedPermissionList = new ArrayList<>();
            List<String> permissionListToAsk = new ArrayList<>();
            boolean storagePermission;
            storagePermission = addIfPermissionMissing(permissionListToAsk, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!storagePermission) {
                deniedPermissionList.add("Storage Access");
            }
            if (permissionListToAsk.size() > 0) {
                deniedPermissionList.size();
                String[] permissionToAskArray = permissionListToAsk.toArray(new String[permissionListToAsk.size()]);
                // The answer arrives later in onRequestPermissionsResult under the same request
                // code, and that method decides whether to navigate.
                requestPermissions(permissionToAskArray, permissionRequestCode);
            } else {
                navigateToNextScreen();
            }
        }
    }

    public void navigateToNextScreen() {
        try {
            // The timer fires once, after 2500 ms, on its own background thread. The task picks
            // the next screen from the "isLogin" flag and falls back to the login screen when the
            // flag was never saved.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Intent intent;
                    if (preferences.getBoolean("isLogin", false)) {
                        // A logged-in user is loaded into Const.userInfo before the main screen
                        // starts, because screens such as Refer_Earn read it without a null check.
                        Const.userInfo = Const.loadUser(SplashScreen.this);
                        intent = new Intent(SplashScreen.this, MainActivity.class);
                    } else {
                        intent = new Intent(SplashScreen.this, Login.class);
                    }
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    // Cancelling after the single run ends the timer's thread.
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Permission Required");
            builder.setMessage("You have not Allow Permission. All Permission are required for Successfully Use of Quiz Money.");
            builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Allow Permission restarts the whole request, so repeated denials can loop
                    // back to this dialog; Cancel finishes without navigating.
                    requestStoragePermissions();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchDeviceInfo() {
        // Runs before the permission flow, so Const.regKey and Const.deviceId are filled whatever
        // the user decides about storage.
        String token = FirebaseInstanceId.getInstance().getToken();
        Const.regKey = token;
        System.out.println("Splash Refreshed token: " + token);
        Const.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("Splash Device id : " + Const.deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        preferences = getSharedPreferences("famous", MODE_PRIVATE);
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(R.color.light_green1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            // Logs a Base64 SHA digest of each signing certificate under the "gtmm" tag; a failure
            // is only logged and start-up continues.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("gtmm", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (Exception e) {
            Log.e("gtmm", "printHashKey()", e);
        }

        fetchDeviceInfo();
        requestStoragePermissions();

    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case permissionRequestCode:
                Map<String, Integer> perms = new HashMap<>();
                // Treated as granted unless the results say otherwise
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Example: if permissions arrives empty, the map keeps PERMISSION_GRANTED and
                    // the screen navigates; a denied storage result overwrites it and leads to the
                    // toast and dialog instead.
                    navigateToNextScreen();
                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    showPermissionDialog();
                }
                break;
        }
    }
}
