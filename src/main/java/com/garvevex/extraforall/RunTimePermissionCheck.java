/*
 * Launch screen that makes sure WRITE_EXTERNAL_STORAGE is granted before opening MainActivity. If
 * the permission is already held it forwards at once; otherwise it requests it with code 200. On
 * denial on API 23+, it shows a rationale dialog. If the system still allows asking, Allow
 * requests again; otherwise Allow opens this app's system settings page with code 101 and sets
 * permissionRequested. On return, onActivityResult and onPostResume check again: a grant opens
 * MainActivity, and a denial seen in onPostResume shows the dialog again. Cancel in any dialog
 * finishes the activity.
 */
package com.garvevex.extraforall;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garvevex.abcdfg.MainActivity;

public class RunTimePermissionCheck  extends AppCompatActivity {
	    
	    // all permissions we want user to Grant

	    String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	    String deniedMessage = "Go to Permissions to Grant Storage Permission";
	    String rationale = "Ads are annoying but it is the only way to continue the project, so we must require EXTERNAL STORAGE permission to display advertise. Please allow it.";
	    /**
	     * True after the user is sent to system settings; it enables the recheck in onPostResume,
	     * and openMainScreen clears it.
	     */
	    private boolean permissionRequested = false;

	    /**
	     * The dialog is not cancelable, so the user must pick: Cancel finishes this screen, and
	     * Allow runs the caller's listener.
	     */
	    private void showRationale(String message, DialogInterface.OnClickListener onClickListener) {
	        new AlertDialog.Builder(RunTimePermissionCheck.this)
	                .setTitle("Sorry, Permission Required")
	                .setMessage(message)
	                .setCancelable(false)
	                .setPositiveButton("Allow", onClickListener)
	                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i) {
	                        finish();
	                    }
	                })
	                .create()
	                .show();
	    }

	    private boolean hasStoragePermission() {
	        return ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED;
	    }

	    private void requestStoragePermission() {
	        // Code 200 is the case handled in onRequestPermissionsResult.
	        ActivityCompat.requestPermissions(this, permissions, 200);
	    }

	    private void openMainScreen() {
	        // onActivityResult and onPostResume both see the return from the settings screen;
	        // only the first opens MainActivity.
	        permissionRequested = false;
	    	startActivity(new Intent(RunTimePermissionCheck.this, MainActivity.class));
	        // Zero animations hide the switch to MainActivity, and finish removes this screen so
	        // back from MainActivity does not return here.
	        overridePendingTransition(0, 0);
	        finish();
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);

	        // 101 is the code used when opening this app's settings page.
	        if (requestCode == 101) {

	            // If the permission is still denied nothing happens here; onPostResume shows the
	            // dialog again.
	            if (ActivityCompat.checkSelfPermission(RunTimePermissionCheck.this, permissions[0]) == PackageManager.PERMISSION_GRANTED){
	                openMainScreen();
	            }
	        }
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);

	        if (!hasStoragePermission()) requestStoragePermission();
	        else openMainScreen();
	    }

	    @Override
	    protected void onPostResume() {

	        super.onPostResume();

	        // False on a normal launch, so nothing happens here until the settings page has been
	        // opened.
	        if (permissionRequested) {

	            if (ActivityCompat.checkSelfPermission(RunTimePermissionCheck.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) openMainScreen();
	            else {
	                AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                builder.setTitle("Sorry, Permission Required");
	                builder.setMessage(rationale);
	                builder.setCancelable(false);
	                // Grant reopens the settings page and keeps permissionRequested true, so the
	                // loop repeats until the permission is granted or the user cancels.
	                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i) {
	                        dialogInterface.cancel();
	                        permissionRequested = true;
	                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                        intent.setData(Uri.fromParts("package", getPackageName(), null));
	                        startActivityForResult(intent, 101);

	                        Toast.makeText(getBaseContext(), deniedMessage, Toast.LENGTH_LONG).show();
	                    }
	                });
	                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i) {
	                        finish();
	                    }
	                });
	                builder.show();
	            }
	        }
	    }

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	        switch (requestCode) {
	            case 200:

	                // An empty result array leaves the screen as it is.
	                if (grantResults.length > 0) {
	                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                        openMainScreen();
	                    }
	                    else {
	                        //previously checked "Never show again" or "Deny" permission for the first time

	                        // Should we show an explanation?
	                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                            // True after a plain denial, when asking again is still possible;
	                            // false once the user has chosen not to be asked again, when only
	                            // the settings page can grant it.
	                            if (shouldShowRequestPermissionRationale(this.permissions[0])) {

	                                showRationale(rationale, new DialogInterface.OnClickListener() {
	                                    @Override
	                                    public void onClick(DialogInterface dialogInterface, int i) {
	                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                                            requestPermissions(RunTimePermissionCheck.this.permissions, 200);
	                                        }
	                                    }
	                                });

	                            } else {
	                                // send the user to the app settings to grant the permission
	                                showRationale(rationale, new DialogInterface.OnClickListener() {
	                                    @Override
	                                    public void onClick(DialogInterface dialogInterface, int i) {

	                                        dialogInterface.cancel();
	                                        permissionRequested = true;
	                                        // This action with a "package:" URI opens this app's
	                                        // details page in system settings.
	                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
	                                        startActivityForResult(intent, 101);

	                                        // The toast tells the user to open the Permissions
	                                        // section there.
	                                        Toast.makeText(getBaseContext(), deniedMessage, Toast.LENGTH_LONG).show();
	                                    }
	                                });
	                            }
	                        }
	                    }
	                }
	                break;

	            // Other request codes are ignored.
	            default:
	            	
	        }
	    }
}
