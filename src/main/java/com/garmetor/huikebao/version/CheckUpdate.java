/*
 * Asks the server for the latest Android app version with a form POST. When
 * VersionUtil.isNewVersion1 says the installed app is not current, it opens an update popup
 * through VersionHintUtil with the description and download URL. The isStart flag picks between
 * two checks: a quiet one that shows nothing on network or parse failure, and one that toasts on
 * failure and when already up to date. Replies are handled in callbacks after the request
 * completes, using the context, view and window given at construction. A download routine saves an
 * APK on external storage and passes it to the system installer.
 */
package com.garmetor.huikebao.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.VersionHintUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate {

    /**
     * Used for toasts, the version comparison, the popup and starting the installer.
     */
    private Context context;
    private ProgressBar mProgress;
    private boolean interceptFlag = false;
    /**
     * Chooses the reply handling in check; stays false with the three-argument constructor.
     */
    private boolean isStart = false;
    private boolean isToast;
    /**
     * The view and window are only passed on to VersionHintUtil for the popup.
     */
    private View view;
    private Window window;

    /**
     * 第一次使用的时候进行初始化操作
     *
     * @param context
     */

    public CheckUpdate(Context context, View view, Window window) {
        this.context = context;
        this.view = view;
        this.window = window;
    }

    /**
     * Passing true selects the quiet check path.
     */
    public CheckUpdate(Context context, View view, Window window, boolean isStart) {
        this.context = context;
        this.view = view;
        this.window = window;
        this.isStart = isStart;
    }

    /**
     * 检查版本
     */
    public void check() {

        //get 4023 检查版本
        Map<String, String> params = new HashMap<>();
        // Both paths send these same three form fields; only how the reply is handled differs.
        params.put("action", "4023");//操作命令
        params.put("system_type", "Android");//系统类型
        params.put("company_id", "1");//公司id

        // True takes the silent path, false the path that reports every outcome with a toast.
        if (isStart) {
            startGetNetVersion(params);
        } else {
            getNetVersion(params);
        }

    }

    /**
     * 网络检查版本
     *
     * @param params
     */
    private void startGetNetVersion(Map<String, String> params) {
        //设置超时时间
        OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
        // Timeouts are set on the OkHttpUtils singleton rather than on this one request.
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

        PostFormBuilder builder = OkHttpUtils.post();

        // Each parameter is printed to standard output and added as a form field.
        for (Map.Entry<String, String> e : params.entrySet()) {
            System.out.println(e.getKey() + "--->" + e.getValue());
            builder.addParams(e.getKey(), e.getValue());
        }

        builder.url(Constant.BASE_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    // On this path a network failure shows nothing to the user.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing; the
                            // empty catch below makes a malformed reply end silently too.
                            int success = jsonObject.getInt("success");
                            String msg = jsonObject.getString("msg");
                            if (success == 1) {//操作成功
                                // Every listed data field must be present, or getString throws
                                // before the version logic runs.
                                JSONObject obj = jsonObject.getJSONObject("data");
                                String apk_name = obj.getString("apk_name");
                                String url = obj.getString("url");
                                String describe = obj.getString("describe");
                                String version_code = obj.getString("version_code");
                                String version_number = obj.getString("version_number");
                                String file_size = obj.getString("file_size");
                                String whether = obj.getString("whether");

                                // A true result means no update is offered, and on this path
                                // nothing is shown.
                                if (VersionUtil.isNewVersion1(context, version_number)) {

                                } else {

                                    boolean b;

                                    try {

                                        // Only the exact text "true" passes true as the popup's
                                        // last argument; any other value passes false. The same
                                        // popup call is made either way.
                                        if (whether.equals("true")) {
                                            b = true;
                                            //有更新版本，提示发行新版本
                                            VersionHintUtil.initPopupWindow4(context, describe, view, window, url, b);
                                        } else {
                                            b = false;
                                            //有更新版本，提示发行新版本
                                            VersionHintUtil.initPopupWindow4(context, describe, view, window, url, b);
                                        }
                                    } catch (Exception e) {
                                        // Popup failures are printed and otherwise ignored.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }

                    }
                });
    }

    /**
     * 网络检查版本
     *
     * @param params
     */
    private void getNetVersion(Map<String, String> params) {
        //设置超时时间
        OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

        PostFormBuilder builder = OkHttpUtils.post();

        for (Map.Entry<String, String> e : params.entrySet()) {
            System.out.println(e.getKey() + "--->" + e.getValue());
            builder.addParams(e.getKey(), e.getValue());
        }

        builder.url(Constant.BASE_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows a centered toast saying the update check failed.
                        Toast toast = Toast.makeText(context, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            String msg = jsonObject.getString("msg");
                            if (success == 1) {//操作成功
                                JSONObject obj = jsonObject.getJSONObject("data");
                                String apk_name = obj.getString("apk_name");
                                String url = obj.getString("url");
                                String describe = obj.getString("describe");
                                String version_code = obj.getString("version_code");
                                String version_number = obj.getString("version_number");
                                String file_size = obj.getString("file_size");
                                String whether = obj.getString("whether");

                                // When the installed version is current, the user sees a centered
                                // "already latest version" toast instead of the popup.
                                if (VersionUtil.isNewVersion1(context, version_number)) {
                                    Toast toast = Toast.makeText(context, "当前为最新版本", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    // This path always passes false as the popup flag, whatever
                                    // the server's whether value is.
                                    boolean b = false;
                                    //有更新版本，提示发行新版本
                                    VersionHintUtil.initPopupWindow4(context, describe, view, window, url, b);
                                }
                            }





                        } catch (JSONException e) {
                            // A malformed reply, including a missing field, gives the same failure
                            // toast as a network error.
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                });
    }

    /**
     * 下载apk文件
     *
     * @param url
     */
    private void downloadApkOne(String url, final String versionName) {


        // The download starts only when external storage is mounted; otherwise a toast asks for an
        // SD card.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // The file is saved as versionName + ".apk" in a folder named "HKBApp" followed by
            // versionName at the external storage root; for example, "2.1" gives
            // HKBApp2.1/2.1.apk.
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/HKBApp"
                            + versionName, versionName + ".apk") {//设置下载的相对路径
                        @Override
                        public void inProgress(float progress, long total) {

                            // Progress arrives as a fraction from 0 to 1 and is scaled to a
                            // percentage, e.g. 0.42 becomes 42.
                            int mProgress = (int) (100 * progress);

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(File	response) {
                            // The callback receives the saved file once the download completes.
                            installAPK(response);

                        }

                        private void installAPK(File file) {
                            //安装apk文件
                            try {
                                // Opens the file with the package-archive MIME type so the system
                                // installer handles it. FLAG_ACTIVITY_NEW_TASK is required when
                                // context is not an Activity.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                                context.startActivity(intent);
                                // The app ends its own process right after handing the file to the
                                // installer.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception e) {
                                // Any failure to start the installer shows a centered
                                // "installation package not found" toast.
                                Toast toast = Toast.makeText(context, "找不到安装包", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });

        } else {
            Toast.makeText(context, "没有sdcard，请安装后再试", Toast.LENGTH_SHORT).show();
        }

    }

}
