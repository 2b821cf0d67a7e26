/*
 * Reacts to DownloadManager broadcasts: a notification click is only logged, while a completed
 * download triggers installation of the update APK. Installation needs external storage to be
 * mounted and the file to exist. The APK's package name and signatures must also match the
 * installed app. It then hands the file to the system installer through a FileProvider content
 * URI.
 */
package com.altetor.phonecall.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class MyReceiver extends BroadcastReceiver {
    /**
     * 接受下载完成的广播
     *
     * @param context 上下文
     * @param intent  意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Log.d("Download", "用户点击了通知");
            Log.d("Download", "ids: " + Arrays.toString(intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS)));
            Log.d("Download", "id: " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Log.d("Download", "下载完成");
            // The path is rebuilt from UpdateUtil.version with the same name
            // UpdateUtil.downloadapk saves to, so version must not change between enqueueing and
            // completion; the download id plays no part.
            installApp(context,CacheUtil.SAVEAPK+"yunxuoxi"+UpdateUtil.version+".apk");
        }
    }

    private static void installApp(Context context, String path) {

        String storageState = Environment.getExternalStorageState();
        Log.d("Download", "installApp: StorageState = " + storageState);

        if (storageState.equals(Environment.MEDIA_MOUNTED)){

            // For a plain file path Uri.parse leaves it unchanged, so getPath returns that same
            // path.
            File targetFile = new File(Uri.parse(path).getPath());
            Log.i("Download", "targetFile: " + targetFile.getPath()+"\ttargetFile = "+targetFile.getAbsolutePath()+"\ttargetFile 是否存在:"+targetFile.exists());

            if (targetFile.exists()) {

                Log.e("Download", "targetFile: ---" + targetFile.getPath());

                if (!hasInstalledAppSignature(context, targetFile)) {
                    Log.e("Download", "安装包签名与当前应用不一致: " + targetFile.getPath());
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // getUriForFile throws unless a FileProvider with this authority is declared and
                // its paths cover the APK's directory.
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", targetFile);
                // NEW_TASK is needed because a receiver's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the content URI handed to it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }

        }
    }

    private static boolean hasInstalledAppSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Unreadable archives, archives without signatures and archives for another package
            // name all give false.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares signatures element by element and in order; a package missing
            // from the system also ends in false through the catch.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
