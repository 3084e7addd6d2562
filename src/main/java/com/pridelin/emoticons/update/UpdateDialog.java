/*
 * Drives the in-app update flow on the activity's side. checkUpdate asks UpdateVersionService for
 * version data, and the receiver registered in the constructor turns the service's broadcasts into
 * an offer dialog, a progress dialog for forced updates, or an install launch. requestType, set by
 * the latest checkUpdate call, ties replies to that request, and replies carrying another type are
 * dropped. The receiver stays registered for the object's whole life, so destroy must be called
 * before the activity goes away to unregister it and close any open dialog.
 */
package com.pridelin.emoticons.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelin.emoticons.R;
import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.dialog.LoadingDialog;
import com.pridelin.emoticons.model.Version;

public class UpdateDialog {
    /**
     * updateDialog holds the current offer; progressDialog is only created for forced updates and
     * is closed when the install broadcast arrives.
     */
    private AlertDialog updateDialog, progressDialog;
    private Activity activity;
    private ProgressBar progressBar;
    private UpdateReceiver receiver;
    /**
     * -1 until checkUpdate runs, then 1 for an automatic check or 2 for a manual one; find and
     * install broadcasts whose type differs are ignored.
     */
    private int requestType = -1;
    private LoadingDialog loadingDialog;

    /**
     * Registering here means the instance is already listening before any check it starts can
     * reply.
     */
    public UpdateDialog(Activity activity){
        this.activity = activity;
        registerReceiver();
    }

    private class UpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                handleIntent(intent);
            }
        }

        /**
         * Handles three actions: a check result, a finished download, and download progress for
         * forced updates.
         */
        private void handleIntent(Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.pridelin.emoticons_find_new_version")){
                // The loading spinner closes on any check reply, even one whose type is then
                // rejected, so a manual check never leaves it spinning.
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                int type = intent.getIntExtra("type", -1);
                if (requestType == type){
                    Version version = intent.getParcelableExtra("info");
                    long lastTime = AppSettings.getInstance(activity).getUpdateTime();
                    long current = System.currentTimeMillis();
                    // Automatic checks offer an update at most once per 24 hours (86,400,000 ms)
                    // unless it is forced; with lastTime 0 any reply passes, and the stored time
                    // only moves forward when a dialog is actually shown.
                    if (type == 1 && version != null){
                        if (version.isForceUpdate() || current - lastTime > 24 * 60 * 60 * 1000){
                            showUpdateDialog(version, type);
                            AppSettings.getInstance(activity).setUpdateTime(current);
                        }
                    }else {
                        // A reply without version data means no newer version or a failed fetch;
                        // any offer still open is closed, and the "newest" toast comes from the
                        // service itself.
                        if (version == null){
                            dismissUpdateDialog();
                        }else{
                            showUpdateDialog(version, type);
                        }
                    }
                }
            }else if (action.equals("com.pridelin.emoticons_install_new_version")){
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                // As packed by the service's postProgress and handler, "_from" is the request type
                // that started the download and "type" is the force flag as 1 or 0, so type == 1
                // here means a forced update.
                String apkPath = intent.getStringExtra("_path");
                int from = intent.getIntExtra("_from", -1);
                int type = intent.getIntExtra("type", -1);
                if (!TextUtils.isEmpty(apkPath) && from != -1){
                    // A forced update closes the activity before handing over to the installer.
                    if (type == 1){
                        activity.finish();
                    }
                    // Only the instance whose current request started the download launches the
                    // installer.
                    if (requestType == from){
                        UpdateNotifier.installApk(activity, apkPath);
                    }
                }
            }else if (action.equals("com.pridelin.emoticons.progress")){
                // Defaults to 0 when the extra is missing; the bar exists only after
                // showProgressDialog has run.
                int progress = intent.getIntExtra("_pro", 0);
                if (progressBar != null){
                    progressBar.setProgress(progress);
                }
            }
        }
    };

    /**
     * Replaces any offer still open. Forced versions get the must-update text, cannot be cancelled
     * with back, and their Cancel button finishes the activity.
     */
    private void showUpdateDialog(final Version version,final int type) {
        dismissUpdateDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.update_version_tips);
        TextView messageView = (TextView) LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
        messageView.setText(version.isForceUpdate()? R.string.must_to_update : R.string.update_info);
        builder.setView(messageView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (version.isForceUpdate()){
                    activity.finish();
                }
            }
        });
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the download to the service with the version, the request type and the
                // force flag; forced updates then swap to the blocking progress dialog.
                Intent intent = new Intent("com.pridelin_calculate.down.action");
                intent.setClass(activity, UpdateVersionService.class);
                intent.putExtra("info", version);
                intent.putExtra("type", type);
                intent.putExtra("_force", version.isForceUpdate());
                activity.startService(intent);
                dialog.dismiss();
                if (version.isForceUpdate()){
                    showProgressDialog();
                }
            }
        });
        updateDialog = builder.create();
        updateDialog.setCancelable(!version.isForceUpdate());
        updateDialog.show();
    }

    private void registerReceiver() {
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridelin.emoticons_find_new_version");
        filter.addAction("com.pridelin.emoticons_install_new_version");
        filter.addAction("com.pridelin.emoticons_install_cancel");
        filter.addAction("com.pridelin.emoticons.progress");
        // only senders holding the app's signature permission reach the receiver
        activity.registerReceiver(receiver, filter, "com.pridelin.emoticons.permission.UPDATE", null);
    }

    private void dismissUpdateDialog() {
        if(updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
    }

    /**
     * Keeps the bar in a field so progress broadcasts can move it; the dialog is not cancelable
     * and closes only when the install broadcast arrives or destroy runs.
     */
    private void showProgressDialog() {
        dismissUpdateDialog();
        View view = View.inflate(activity, R.layout.update_progress_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.updating);
        builder.setView(view);

        progressBar.setProgress(0);
        progressDialog = builder.show();
        progressDialog.setCancelable(false);
    }

    /**
     * Unregisters the receiver and closes whichever dialogs are still showing.
     */
    public void destroy(){
        if (receiver!= null){
            activity.unregisterReceiver(receiver);
        }
        dismissUpdateDialog();
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Manual checks show a loading dialog that is created once and reused on later calls.
     */
    public void checkUpdate(boolean manual){
        if (manual){
            if (loadingDialog == null){
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage(R.string.loading_version);
            }
            loadingDialog.show();
        }
        // 1 = automatic check, 2 = manual check
        requestType = manual ? 2 : 1;
        // requestType is set before the service starts, so the reply is matched against this
        // request and not an older one.
        Intent intent = new Intent("com.pridelin.emoticons_check_app_version_action");
        intent.setClass(activity, UpdateVersionService.class);
        intent.putExtra("type", manual ? 2 : 1);
        activity.startService(intent);
    }


}
