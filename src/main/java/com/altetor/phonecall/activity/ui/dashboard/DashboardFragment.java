/*
 * Shows a web admin page in a WebView. The page is chosen by the cached user level, and session
 * cookies from the cache are set for it before it loads. When the page asks for a file, the
 * fragment launches the camera into a cache-directory file shared through FileProvider.
 * onActivityResult then sends request 1 to chooseAbove, which answers the stored callback with the
 * picked Uri, the camera file or null. A failed main-frame load swaps the WebView for an error
 * panel. The retry button swaps them back and reruns webinit.
 */
package com.altetor.phonecall.activity.ui.dashboard;

import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altetor.phonecall.R;
import com.altetor.phonecall.databinding.FragmentDashboardBinding;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class DashboardFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so onReceivedError checks it for null
     * before touching views.
     */
    private FragmentDashboardBinding binding;
    /**
     * Single-Uri callback answered by chooseBelow; init gives it a do-nothing body, so chooseBelow
     * never calls through null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback the WebView handed to onShowFileChooser; chooseAbove answers it with Uris, or
     * with null on cancel.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    public Context mContext;
    /**
     * Camera output target set by onShowFileChooser; chooseAbove falls back to it when the result
     * carries no Uri, and updatePhotos broadcasts it.
     */
    private Uri imageUri;
    /**
     * URL last loaded by webinit; onPermissionRequest compares each request's origin against it.
     */
    private String pageUrl;
    CookieManager cookieManager;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Must run after binding is set, since init and webinit read its views.
        init();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera started by onShowFileChooser; its result answers the page.
        if (requestCode == 1) {
            chooseAbove(resultCode, data);
        }
    }

    /**
     * Stores the context used by CacheUtil and the toast, installs the placeholder single-Uri
     * callback, wires the retry button and does the first load.
     */
    private void init() {
        mContext = getActivity();
        mUploadMessage = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
            }
        };
        binding.btShuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The WebView is shown again before loading, so a successful retry is visible;
             // webinit then clears the cache and loads the level's URL afresh.
             binding.llError.setVisibility(View.GONE);
             binding.wv.setVisibility(View.VISIBLE);
             binding.wv.reload();
             webinit();
            }
        });
        webinit();
    }

    /**
     * Rebuilds the page from scratch each time: it clears the cache, reapplies settings, picks the
     * URL, sets cookies and loads. For example, a cached level of "35" picks the release page,
     * "34" picks the car-search page, and an empty, missing or other level keeps the default page.
     * TextUtils.isEmpty is true for null, so equals is never called on a null level.
     */
    private void webinit() {
        binding.wv.clearCache(true);
        initSettingsWebView(binding.wv);
        String url = "https://new.admin.example/adminh5/#/pages/home/mistake/mistake";
        if (!TextUtils.isEmpty(CacheUtil.dbGet(mContext, CacheUtil.LEVEL)) && CacheUtil.dbGet(mContext, CacheUtil.LEVEL).equals("35")) {
            url = "https://rtc.service.example/wechat/admin_parking/release";
        } else if (!TextUtils.isEmpty(CacheUtil.dbGet(mContext, CacheUtil.LEVEL)) && CacheUtil.dbGet(mContext, CacheUtil.LEVEL).equals("34")) {
            url = "https://rtc.service.example/wechat/admin_parking/carSearch";
        }
        setctrl();
        // Three cookies from CacheUtil (session id, account and remember flag) are bound to the
        // chosen URL with path "/" so the page's requests carry them.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //将sessionid保存到cookie
        cookieManager.setCookie(url, "PHPSESSID=" + CacheUtil.dbGet(getActivity(), "PHPSESSID") + "; Path=/");
        cookieManager.setCookie(url, "admin_username=" + CacheUtil.dbGet(getActivity(), "account") + "; Path=/");
        cookieManager.setCookie(url, "admin_remember=" + CacheUtil.dbGet(getActivity(), "admin_remember") + "; Path=/");
        // flush writes the cookies to persistent storage before the page load starts.
        cookieManager.flush();
        binding.wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Recorded before loading so permission requests from this page can be matched to its
        // origin.
        pageUrl = url;
        binding.wv.loadUrl(url);
    }

    /**
     * Lets the back key walk the WebView's history instead of leaving the screen.
     */
    private void setctrl() {
        binding.wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back with no page history is left to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && binding.wv.canGoBack()) {//只需要处理一次
                    binding.wv.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    void setCookie(String url){
        String CookieStr="key=PHPSESSID="+CacheUtil.dbGet(getActivity(),"PHPSESSID")+";path=/";
        // Cookie的值 和 path的值
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
        cookieManager.setAcceptCookie(true);
        //把cookie放入
        cookieManager.setCookie(url, CookieStr);
    }
    /**
     * The cache mode serves cached copies whenever they exist, even if stale; the clearCache(true)
     * at the start of webinit is what forces a fresh fetch on each load. JavaScript and DOM
     * storage are on because the admin pages are script-driven.
     */
    private void initSettingsWebView(WebView mwebView) {
        WebSettings settings = mwebView.getSettings();
        settings.setUseWideViewPort(true);// 是否使用html页面里的viewport标签
        settings.setLoadWithOverviewMode(true);// 如果页面宽大于使用wide viewport后，则缩小到全屏
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);// 隐藏webview缩放按钮
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先加载缓存内容
        settings.setAllowFileAccess(true);// 是否可访问本地文件，设置支持访问文件
        settings.setLoadsImagesAutomatically(true);// 自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置文本编码
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 加载网络图片
        mwebView.setBackgroundColor(0); // 设置背景色
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Replaces the whole user agent, so servers see only "h5" and no browser or device
        // details.
        settings.setUserAgentString("h5");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mwebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // 只赋予本应用页面（与加载的页面同源）的权限请求
                Uri page = Uri.parse(pageUrl);
                // Example: with the page at https on some host, a request whose origin is https on
                // that same host gets every resource it asked for, such as the camera; an http
                // origin or another host is denied.
                if (page.getScheme().equals(request.getOrigin().getScheme()) && page.getHost().equals(request.getOrigin().getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                //系统相机打开方式
                mUploadCallbackAboveL = valueCallback;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera saves the photo in this file, which the result hands to the page.
                String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                // The authority must match a FileProvider declared for this package with
                // ".fileprovider" and covering the cache directory; otherwise getUriForFile throws
                // IllegalArgumentException.
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider",
                        new File(getActivity().getCacheDir(), fileName));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Grants the camera app write access to the content Uri so it can save the photo
                // there.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                //确保拍照动作可用
                boolean ret = openCameraIntent.resolveActivity(getActivity().getPackageManager()) != null;
                // With no camera app nothing is launched, and returning false tells the WebView
                // the request was not handled.
                if (ret) {
                    //开启摄像头
                    startActivityForResult(openCameraIntent, 1);
                } else {
                    Log.e("takephoto", "No camera application available.");
                }
                // true: the callback is answered by chooseAbove
                return ret;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Confirms the alert at once so the page's script resumes; the value returned by
                // super decides whether the default dialog is also shown.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

        });
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("wv", request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load, and no page content from it is shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows the current page title for 5000 ms on every error, including failed images
                // or scripts.
                CustomToast.showToast(mContext, mwebView.getTitle(), 5 * 1000);
                // Only the page itself failing shows the error panel, not one of its images or scripts.
                if (binding != null && request.isForMainFrame()) {
                    // The visibility check keeps repeated errors from toggling the views again.
                    if (binding.llError.getVisibility() != View.VISIBLE) {
                        binding.llError.setVisibility(View.VISIBLE);
                        mwebView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    private void takePhoto() {
        String savePath = Environment.getExternalStorageDirectory()
                + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        imageUri = Uri.fromFile(new File(savePath + fileName));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent secondIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(secondIntent, "选择上传方式");// 调用android的图库
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[]{cameraIntent});
        startActivityForResult(chooser, 1);
    }

    /**
     * Asks the media scanner to index the camera file. It runs on every successful result, even
     * when the gallery returned its own Uri.
     */
    private void updatePhotos() {
        // 唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Example: RESULT_OK with an intent holding a Uri answers with that single Uri. RESULT_OK with
     * no intent, or one without a Uri, answers with imageUri, the camera's file. Any other result
     * code answers null.
     */
    public void chooseAbove(int resultCode, Intent data) {
        Log.e("Base", "调用方法  chooseAbove   " + data);
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {//选择本地的时候就不会为空
                Uri result = data.getData();
                if (result != null) {
                    //系统相册返回的数据，需要放在数组中
                    Uri[] arrayUri = new Uri[]{result};
                    //回调相册返回的值
                    Log.e("Base", "系统里取到的图片：" + result.toString());
                    mUploadCallbackAboveL.onReceiveValue(arrayUri);
                } else {//相机只返回缩略图时使用自己命名的图片
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {//没有返回data时使用自己命名的图片
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
    }

    /**
     * Same flow for the single-Uri callback, except that an intent without a Uri answers null
     * instead of imageUri. It answers mUploadMessage, which init set to a callback with an empty
     * body.
     */
    public void chooseBelow(int resultCode, Intent data) {
        Log.e("Base", "调用方法  chooseBelow");
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {//选择本地的时候就不会为空
                Uri result = data.getData();
                if (result != null) {
                    //回调相册返回的值
                    Log.e("Base", "系统里取到的图片：" + result.toString());
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            } else {//没有返回data时使用自己命名的图片
                Log.e("Base", "自己命名的图片：" + imageUri.toString());
                mUploadMessage.onReceiveValue(imageUri);
            }
        } else {
            mUploadMessage.onReceiveValue(null);
        }
    }

    /**
     * Builds a full-screen dialog from dialog_neterror using an overlay window type:
     * TYPE_APPLICATION_OVERLAY on API 26 and up, TYPE_SYSTEM_ALERT below. Showing either type
     * needs the overlay permission.
     */
    public void showerror() {
        //初始化Dialog
        final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
        final View view = View.inflate(mContext, R.layout.dialog_neterror, null);
        //将布局设置给Dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        //设置Dialog的窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        //设置Dialog的宽高为屏幕的宽高
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialogWindow.setLayout(layoutParams.width, layoutParams.height);
        view.findViewById(R.id.iv_error).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error image clears the WebView cache and closes the dialog; it does
                // not reload the page.
                binding.wv.clearCache(true);
                dialog.dismiss();
            }
        });
        //显示对话框
        dialog.show();
    }

}
