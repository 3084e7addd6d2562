/*
 * Background service that checks versions and downloads APKs on commands from UpdateDialog and
 * from the retry notification. A check fetches version data on an AsyncTask, compares version
 * names and broadcasts the result. A download runs on its own thread, writes a temporary file,
 * keeps it only when its length and signing certificates match, and then renames it. Worker
 * threads never touch notifications directly: they post messages to a handler created with the
 * service on the main thread, and the handler updates UpdateNotifier and broadcasts the install
 * event.
 */
package com.pridelin.emoticons.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.pridelin.emoticons.R;
import com.pridelin.emoticons.network.ServerClient;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.util.ToastHelper;
import com.pridelin.emoticons.model.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateVersionService extends Service {

    private Context context;
    /**
     * Resolved once from external storage; downloads go into its "update/" subfolder.
     */
    public static final String EMOTICONS_DIR = Environment.getExternalStorageDirectory() + "/pridelin/emoticons/";
    /**
     * Volatile because a worker thread clears it while onStartCommand reads it on the main thread.
     */
    private volatile boolean downloading = false;
    /**
     * Message codes the handler switches on; worker threads post them and the main thread acts on
     * them.
     */
    private final int MSG_PROGRESS = 0x111;
    private final int MSG_DOWNLOADED = 0x112;
    private final int MSG_DOWNLOAD_FAILED = 0x113;
    private final int MSG_NEWEST = 0x114;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Dispatches on the intent action; intents without an action are ignored, and the default
     * start mode is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals("com.pridelin.emoticons_check_app_version_action")) {
                int type = intent.getIntExtra("type", 1);
                AsyncTask<Void, Void, Void> execVersionTask = new CheckVersionTask(type);
                // Running on the thread pool keeps the check from queueing behind other AsyncTasks
                // where parallel execution is supported.
                if (DeviceUtil.supportsParallelExecution()) {
                    execVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    execVersionTask.execute();
                }
            } else if (action.equals("com.pridelin_calculate.down.action")) {
                Version v = intent.getParcelableExtra("info");
                int type = intent.getIntExtra("type", 1);
                // A new download command is dropped while another one is still running.
                if (v != null && !downloading) {
                    downloadVersion(v, type);
                }
            } else if (action.equals("com.pridelin.emoticons.redown.action")) {
                // The retry path builds a Version holding only the URL, and the type falls back to
                // 1 because the retry intent carries none.
                int type = intent.getIntExtra("type", 1);
                String url = intent.getStringExtra("_url");
                if (!TextUtils.isEmpty(url)){
                    Version version = new Version();
                    version.setDownloadUrl(url);
                    downloadVersion(version, type);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PROGRESS:
                {
                    int progress = msg.arg1;
                    UpdateNotifier.updateProgress(context, progress);
                    break;
                }
                // arg1 is the request type that started the download and arg2 is the force flag as
                // 1 or 0; both are forwarded as "_from" and "type".
                case MSG_DOWNLOADED:
                {
                    String path = (String) msg.obj;
                    UpdateNotifier.showInstall(context, new File(path));
                    Intent intent = new Intent("com.pridelin.emoticons_install_new_version");
                    intent.putExtra("_path", path);
                    intent.putExtra("_from", msg.arg1);
                    intent.putExtra("type", msg.arg2);
                    context.sendBroadcast(intent);
                    break;
                }
                case MSG_DOWNLOAD_FAILED:{
                    String url = (String) msg.obj;
                    UpdateNotifier.showRetry(context, url);
                    break;
                }case MSG_NEWEST:{//当前为最新版本
                    ToastHelper.showToast(R.string.newest_version);
                    break;
                }
            }
        }
    };

    /**
     * Runs checkVersion off the main thread; the other hooks only call through to the base class.
     */
    public class CheckVersionTask extends AsyncTask<Void, Void, Void> {

        public int type;

        public CheckVersionTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            checkVersion(type);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishCheck(aVoid);
        }

        protected void finishCheck(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Broadcasts the version data only when the fetched name is non-empty and newer than the
     * installed one; a failed fetch, an empty name or an equal or older version is broadcast
     * without it. If the installed package cannot be found, nothing is broadcast. With "1.10"
     * fetched and "1.9" installed, the second parts compare as 10 against 9, so the update is
     * offered.
     */
    public void checkVersion(int type) {
        Version version = ServerClient.fetchVersion(context, ServerClient.SETUP_URL);
            if (version != null){
                try {
                    String latestVersion = version.getVersionName();
                    String installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (TextUtils.isEmpty(latestVersion) || compareVersions(latestVersion, installedVersion)<=0){
                        Intent intent = new Intent("com.pridelin.emoticons_find_new_version");
                        intent.putExtra("type", type);
                        context.sendBroadcast(intent);
                        // Only non-automatic checks get the "newest version" toast.
                        if (type != 1){
                            handler.sendEmptyMessage(MSG_NEWEST);
                        }
                    }else{
                        Intent intent = new Intent("com.pridelin.emoticons_find_new_version");
                        intent.putExtra("type", type);
                        intent.putExtra("info", version);
                        context.sendBroadcast(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }else{
                Intent intent = new Intent("com.pridelin.emoticons_find_new_version");
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
    }

    /** Compares dotted version names part by part, by the number each part holds. */
    private static int compareVersions(String a, String b) {
        // Non-digits are stripped and missing or empty parts count as 0: "1.2-beta" against
        // "1.2.0" compares 1 with 1, 2 with 2, then 0 with 0, and returns 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            long diff = (p.isEmpty() ? 0 : Long.parseLong(p)) - (q.isEmpty() ? 0 : Long.parseLong(q));
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Below 100 it reports progress; at 100 or more it reports completion with the final path,
     * packing the request type into arg1 and the force flag into arg2.
     */
    public void postProgress(int progress, String path, boolean force, int from){
        Message msg = new Message();
        if (progress < 100){
            msg.arg1 = progress;
            msg.what = MSG_PROGRESS;
        }else{
            msg.arg2 = force ? 1 : 0;
            msg.arg1 = from;
            msg.what = MSG_DOWNLOADED;
            msg.obj = path;
        }
        handler.sendMessage(msg);
    }


    /**
     * Synchronized so only one download writes at a time. It returns true only when the verified
     * file was renamed into place, and every failure also posts a retry message.
     */
    public synchronized boolean downloadFile(String url, String path, boolean displayNotify, boolean sendProgress, boolean force, int from){
        boolean result = false;
        // The download is written beside the target, so a partial file never sits at the final
        // path.
        String tempPath = path + "_temp";
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Returns -1 when the server sends no length, which also keeps progress from being
            // reported.
            long contentLength = connection.getContentLength();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                File file = new File(tempPath);
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[10 * 1024];
                int sum = 0, len;
                long reportTime = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    long current = System.currentTimeMillis();
                    // report progress at most every 500 ms and only when the length is known;
                    // 100 is left to the finished download
                    if (displayNotify && sendProgress && contentLength > 0 && (current - reportTime) > 500) {
                        // Multiplying as a long avoids int overflow; 512,000 of 1,024,000 bytes
                        // gives 50, and the value is capped at 99 so only completion reports 100.
                        int progress = (int) Math.min(99, sum * 100L / contentLength);
                        postProgress(progress, "", force, from);
                        // Forced downloads also broadcast progress so the blocking dialog's bar
                        // can move.
                        if (force){
                            Intent intent = new Intent("com.pridelin.emoticons.progress");
                            intent.putExtra("_pro", progress);
                            sendBroadcast(intent);
                        }
                        reportTime = current;
                    }
                }
                fos.close();
                inputStream.close();
                // without a length from the server (chunked), the download is whole when the stream ends
                if (contentLength == -1) {
                    contentLength = sum;
                }
                file = new File(tempPath);
                long length = file.length();
                // The file is kept only when its size matches and it is signed with the same
                // certificates as the installed app.
                if (length == contentLength && hasAppSignature(tempPath)){
                    result  = file.renameTo(new File(path));
                    if (displayNotify && sendProgress) {
                        postProgress(100, path, force, from);
                    }
                }else if (length == contentLength){
                    File rejectedFile = new File(tempPath);
                    if (rejectedFile.exists())
                        rejectedFile.delete();
                    notifyDownloadFailed(url);
                }else{
                    // A size mismatch is cleaned up and reported only when notification and
                    // progress are both on.
                    if (displayNotify && sendProgress){
                        File existFile = new File(tempPath);
                        if (existFile.exists())
                            existFile.delete();
                        notifyDownloadFailed(url);
                    }
                }
            } else {
                result = false;
                notifyDownloadFailed(url);
            }
        }catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or an I/O error, is reported as a failed
            // download.
            e.printStackTrace();
            notifyDownloadFailed(url);
        }
        return result;
    }

    /**
     * The flag is set before the thread starts, so a second command arriving meanwhile is ignored;
     * it is cleared once downloadFile returns, whether or not it succeeded.
     */
    public void downloadVersion(final Version version, final int type) {
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the hash of the URL, so the same URL always maps to the same
                // file, and any earlier copy is deleted first.
                String filePath = EMOTICONS_DIR + "update/" + version.getDownloadUrl().hashCode() + ".apk";
                File file = new File(filePath);
                file.getParentFile().mkdirs();
                if (file.exists())
                    file.delete();
                downloadFile(version.getDownloadUrl(), filePath, true, true, version.isForceUpdate(), type);
                downloading = false;
            }
        }).start();
    }

    /**
     * Compares the archive's certificates with the installed package's as ordered arrays; an
     * unreadable archive or one with no signatures gives false.
     */
    private boolean hasAppSignature(String apkPath) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Passes the URL to the handler so the retry notification can start the same download again.
     */
    private void notifyDownloadFailed(String url){
        Message msg= new Message();
        msg.what = MSG_DOWNLOAD_FAILED;
        msg.obj = url;
        handler.sendMessage(msg);
    }
}
