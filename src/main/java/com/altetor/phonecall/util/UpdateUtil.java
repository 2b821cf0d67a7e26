/*
 * Runs the app update flow. getnewversion fetches the latest version on a background thread. When
 * that version is newer than the local version code, it stores the version string and posts the
 * download URL to a Handler, which shows a confirmation dialog. Confirming enqueues a
 * DownloadManager request that saves the APK under CacheUtil.SAVEAPK with a name built from
 * version, the same name MyReceiver installs once the download completes. The static version field
 * links these steps, so it must stay unchanged until installation.
 */
package com.altetor.phonecall.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.bean.VersionBean;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateUtil {

  /**
   * Set only when a newer version is found; empty until then.
   */
  public static String version="";
  /**
   * Bound to the Looper of the thread that first loads this class, so the dialog is shown on that
   * thread, always with MainActivity.mContext.
   */
  static Handler handler=new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          UpdateUtil.shownewversion(MainActivity.mContext, msg.obj.toString());
      }
  };

    /**
     * 安装包存储目录
     */
    public static String getApkBaseDir() {
        File sdCardPath = null;
        String apkFileDir = null;
        try {
            sdCardPath = new File(CacheUtil.SAVEAPK);
            // The directories are created when missing; any exception leaves the returned path
            // null.
            if (!sdCardPath.exists()) {
                sdCardPath.mkdirs();
            }
            apkFileDir = sdCardPath.getPath();
        } catch (Exception e) {
            Log.e("UpdateUtil", "创建安装包文件失败="+e.getMessage());
        }
        return apkFileDir;
    }
    public static void getnewversion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("url", CacheUtil.getversion);
                    json.put("method", "GET");
                    json.put("param", com.alibaba.fastjson.JSONObject.toJSONString(new HashMap<>()));
                    BaseHttpRequest r=new BaseHttpRequest(MainActivity.mContext);
                    String s=r.loadStringThrowsExp(json.toString());
                    Log.e("updateu1", s);
                    // Only a non-empty body containing "url" is parsed; anything else means no
                    // update is offered.
                    if (!TextUtils.isEmpty(s)&&s.indexOf("url")!=-1) {
                        VersionBean versionbean=new Gson().fromJson(s,VersionBean.class);
                        // Dots are removed and the rest read as an integer, so 1.2.3 becomes 123
                        // and is compared with the local version code; a non-numeric part throws,
                        // is caught, and no dialog appears.
                        String newversion=versionbean.getVersion().replace(".","").trim();
                        int newversioncode= Integer.valueOf(newversion);
                        int localversion=  APKVersionCodeUtils.getVersioncode();
                        if(newversioncode>localversion){
                            // version is stored before the message is sent so downloadapk and
                            // MyReceiver build the same file name from it.
                            UpdateUtil.version=versionbean.getVersion();
                            Message m=new Message();
                            m.what=0;
                            m.obj= versionbean.getUrl();
                            handler.sendMessage(m);
                        }
                    }
                } catch (Exception e) {
                    // No update is offered when the check fails.
                    Log.e("updateu2", String.valueOf(e));
                }
            }
        }).start();
    }

    private static void downloadapk(Context mainActivity,String apkurl){
            //1. 创建Request对象
        DownloadManager.Request request=new DownloadManager
                    .Request(Uri.parse(apkurl));
            //2. 配置Request的一些属性
        request.setNotificationVisibility(DownloadManager
                    .Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  //  下载中及完成后显示通知
            request.setVisibleInDownloadsUi(true);    //下载后显示在系统的下载管理器里面


            request.setTitle("云坐席下载中...");
            request.setDescription("更新中...");
        request.setMimeType("application/vnd.android.package-archive");
            File saveFile = new File(CacheUtil.SAVEAPK , "yunxuoxi"+version+".apk");
            // Saved as yunxuoxi plus version plus .apk inside SAVEAPK, the path
            // MyReceiver.installApp rebuilds.
            request.setDestinationUri(Uri.fromFile(saveFile));
        DownloadManager downloadManager =  (DownloadManager)mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
          // The id is only logged; completion is handled by MyReceiver from the file path.
          long   downloadId = downloadManager.enqueue(request);
        Log.d("Download","downloadId"+"="+downloadId+"\t"+"saveFile=" + saveFile.getAbsolutePath());
    }



    public static void shownewversion(Context mainActivity,String apkurl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("                应用版本已更新     ");
        builder.setMessage("                        是否下载？");
        //设置对话框消失按钮
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
       //设置监听事件
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadapk(mainActivity,apkurl);
            }
        });
        builder.show();
    }
}
