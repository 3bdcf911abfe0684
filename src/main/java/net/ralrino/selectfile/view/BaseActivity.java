/*
 * Routes storage permission requests into two overridable callbacks, onPermsGranted and
 * onPermsDenied, keyed by the caller's request code. On Android R and later it checks all-files
 * access, opening the settings screen if needed and judging the outcome in onActivityResult.
 * Earlier versions request the read and write permissions at runtime and judge them in
 * onRequestPermissionsResult. Subclasses call requestStoragePermission and override the callbacks.
 */
package net.ralrino.selectfile.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public abstract class BaseActivity extends Activity {
    /**
     * Holds the request code of the last settings request, so onActivityResult reacts only to that
     * result.
     */
    private int mExternalStorageManagerRequestCode = -1;

    protected void requestPerms(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial reports denied. An empty grantResults array means the request was
        // interrupted or cancelled, and reports denied too.
        if (grantResults.length == 0) {
            onPermsDenied(requestCode);
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // 有一个授权不通过 回调拒绝方法
                onPermsDenied(requestCode);
                return;
            }
        }
        // 全部通过 回调同意方法
        onPermsGranted(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored code is -1, which no result carries, until a settings request is made.
        if (requestCode == mExternalStorageManagerRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 读取"所有文件管理权限"处理
            if (Environment.isExternalStorageManager()) {
                onPermsGranted(requestCode);
            } else {
                onPermsDenied(requestCode);
            }
        }
    }

    /**
     * Empty hooks by default; a subclass overrides the ones it needs.
     */
    protected void onPermsGranted(int requestCode) {

    }

    protected void onPermsDenied(int requestCode) {

    }

    protected void requestStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 读取"所有文件管理权限"处理
            if (Environment.isExternalStorageManager()) {
                // Already granted: the callback fires at once and no screen opens.
                onPermsGranted(requestCode);
            } else {
                mExternalStorageManagerRequestCode = requestCode;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens this app's own page on the settings screen.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, requestCode);
            }
        } else {
            // Both permissions must be granted for onPermsGranted; one denial sends onPermsDenied.
            requestPerms(requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
