/*
 * Follows the update path from login to install. The update dialog's confirm button must queue
 * exactly one DownloadManager request for the new package. The test then does the system's part:
 * it writes the file at the request's destination, sets the signatures the package manager reports
 * and broadcasts that the download is complete. The installer may start only when the archive's
 * signatures match those of the installed app, so one broadcast is sent with a foreign signature
 * and one with a matching signature.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The update check, the download and the install (UpdateUtil, MyReceiver). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledOnlyWhenSignedAlike() throws Exception {
        Host.loginAndOpenMain();
        Host.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("应用版本已更新"));
        // The button that confirms the update is the negative one, so that is the button clicked
        // to start the download.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DownloadManager downloads = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitUntil("the download", () -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://update.service.example/apk/yunzuoxi-1.0.1.apk", shadowOf(request).getUri().toString());
        File apk = new File(CacheUtil.SAVEAPK, "yunxuoxi1.0.1.apk");
        // Canonical paths are compared, so a relative or differently written path to the same file
        // under CacheUtil.SAVEAPK still matches.
        assertEquals(apk.getCanonicalPath(), new File(shadowOf(request).getDestination().getPath()).getCanonicalPath());

        // the system's part: the package is downloaded and the completion is broadcast
        apk.getParentFile().mkdirs();
        // The file must exist at the destination; what the package manager reports for this path
        // is set below with setPackageArchiveInfo.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The installed app gets signature 0a0b0c while the first archive carries 0d0e0f, so the
        // first completion broadcast must not start the installer.
        Signature ours = new Signature("0a0b0c");
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName()).signatures = new Signature[] {ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = Host.app().getPackageName();
        archive.signatures = new Signature[] {new Signature("0d0e0f")};
        shadowOf(Host.app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // Cleared so that no activity started earlier in the flow is taken for the installer in
        // the checks below.
        shadowOf(Host.app()).clearNextStartedActivities();

        Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The condition holds at once, so this wait ends on its first check before the assertion
        // that no installer was started.
        Host.waitUntil("the broadcast", () -> true);
        assertNull("a foreign signature is not installed", shadowOf(Host.app()).getNextStartedActivity());

        // The archive now reports the same signature array as the installed app, so the second
        // broadcast is expected to start the installer.
        archive.signatures = new Signature[] {ours};
        Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // removes the intent from the queue and a later call would not return it again.
        Host.waitUntil("the installer", () -> (install[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed over as a content URI under the app's file provider authority, not
        // as a file path.
        assertEquals("content://com.altetor.phonecall.fileprovider/apk/yunxuoxi1.0.1.apk", install[0].getDataString());
    }
}
