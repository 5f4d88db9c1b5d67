/*
 * Downloads an APK into the "apk" folder of the external cache and opens the system installer once
 * the download reports success. All of it starts in the constructor: a toast, then the download
 * through ServiceProvider, whose callback calls install.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renrania.reader.request.ServiceProvider;

import java.io.File;

/**
 * Downloads a new version of the app into the external cache dir and opens the installer when done.
 */
public class DownloadUtils {
    private final Context context;

    public DownloadUtils(Context context, String url) {
        // The application context is kept, so a long download does not hold on to the calling
        // Activity.
        this.context = context.getApplicationContext();
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        String dir = new File(this.context.getExternalCacheDir(), "apk").getAbsolutePath();
        ServiceProvider._downloadAsyn(url, dir, Uri.parse(url).getPath(), data -> {
            // The installer opens only for code 200, and getMsg() is taken as the path of the
            // saved file. Any other code does nothing.
            if (data.getCode() == 200) {
                install(new File(data.getMsg()));
            }
        });
    }

    private void install(File apk) {
        // The authority must match a FileProvider that is declared as package name +
        // ".fileprovider" and that covers the external cache dir. Otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        // NEW_TASK is needed because the start comes from an application context. The read grant
        // lets the installer open the content URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
