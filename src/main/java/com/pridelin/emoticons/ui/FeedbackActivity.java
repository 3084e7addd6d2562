/*
 * Collects a feedback message and sends it to the server in the background. A text watcher updates
 * a character counter, enables the send action only from 6 characters and trims any input past 30.
 * Pressing send checks the length again and starts an AsyncTask with the text. A loading dialog
 * shows while it runs, and the screen closes on success or shows a failure toast otherwise.
 */
package com.pridelin.emoticons.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.ItemListeners;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.dialog.LoadingDialog;
import com.pridelin.emoticons.network.ServerClient;
import com.pridelin.emoticons.util.DeviceUtil;
import com.pridelin.emoticons.util.ToastHelper;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends CustomToolbarActivity {

    private EditText inputView;

    private TextView countView;

    /**
     * The send button stays disabled below this many characters; the send handler itself only
     * rejects empty text.
     */
    private int minLength = 6;

    /**
     * One limit shared by the counter, the trimming in afterTextChanged and the send check.
     */
    private int maxLength = 30;

    private LoadingDialog progressDialog;

    private void showProgress() {
        // The dialog is built once, on first use, and reused for later sends.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(R.string.feedback_send);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.feedback_title);

        setActionVisible(true);
        actionButton.setImageResource(R.drawable.ic_send_feedback_selector);
        actionButton.setContentDescription(getResources().getString(R.string.action_feedback));
        // Stays disabled until the text watcher sees at least minLength characters.
        actionButton.setEnabled(false);

        inputView = (EditText) findViewById(R.id.edit_feedback);
        countView = (TextView) findViewById(R.id.tv_count);
        // Shows 0 out of maxLength before anything is typed.
        countView.setText(getString(R.string.feedback_count, 0, maxLength));
        inputView.addTextChangedListener(textWatcher);
        setActionListener(new ItemListeners.ActionCallback() {
            @Override
            public void execute() {
                hideSoftInput(FeedbackActivity.this, inputView);
                int feedbackLength = 0;
                if (inputView.getText() == null) {
                    feedbackLength = 0;
                } else {
                    feedbackLength = inputView.getText().length();
                }
                // Rejects only empty text or text over 30 characters; the 6-character minimum
                // rests entirely on the button's enabled state.
                if (feedbackLength == 0 || feedbackLength > maxLength) {
                    ToastHelper.showToast(R.string.feedback_input_error);
                } else {
                    SendFeedbackTask task = new SendFeedbackTask();
                    if (DeviceUtil.supportsParallelExecution()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                                , inputView.getText().toString());
                    } else {
                        task.execute(inputView.getText().toString());
                    }
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The shown count is capped at maxLength: typing a 35th character shows 30 just before
            // afterTextChanged trims the text.
            countView.setText(getString(R.string.feedback_count,
                    s.length() > maxLength ? maxLength : s.length(), maxLength));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 5 characters keeps send disabled; 6 enables it.
            if (s.length() >= minLength) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
            // 超出最大长度时截断输入
            if (s.length() > maxLength) {
                // Cuts everything from position maxLength on and moves the cursor to the end.
                // setText fires this watcher again, but the text is then exactly 30 characters, so
                // this branch is skipped and the recursion stops.
                s.delete(maxLength, s.length());
                inputView.setText(s);
                inputView.setSelection(maxLength);
            }
        }
    };

    class SendFeedbackTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread; params[0] is the text taken when send was pressed.
            return sendFeedback(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSendResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background send, so the loading dialog is visible
            // for the whole request.
            showProgress();
        }

        protected Boolean sendFeedback(String... params) {
            String feedback = params[0];
            return ServerClient.sendFeedback(FeedbackActivity.this, feedback);
        }

        protected void onSendResult(Boolean result) {
            super.onPostExecute(result);
            hideProgress();
            // Unboxes result. Success shows a toast and closes the screen; failure keeps the text
            // so the user can retry.
            if (result) {
                ToastHelper.showToast(R.string.feedback_send_success);
                finish();
            } else {
                ToastHelper.showToast(R.string.feedback_send_fail);
            }
        }
    }
}
