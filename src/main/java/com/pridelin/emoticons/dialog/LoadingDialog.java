/*
 * A Dialog subclass that shows the loading layout with a message TextView. It uses DialogStyle
 * unless another theme is given, spans the full screen width, and can be cancelled by back or by
 * an outside touch. setMessage returns the dialog itself, so it can be chained before show.
 */
package com.pridelin.emoticons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridelin.emoticons.R;

/**
 * Class : LoadingDialog
 * Description :加载提示框
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        // Runs inside the constructor, so messageView is already set before any setMessage call.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        messageView = (TextView) view.findViewById(R.id.tv_load_dialog);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Window attributes are changed after setContentView: the width becomes MATCH_PARENT and
        // the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Resolves the string resource through the dialog's context and delegates to the String
     * overload.
     */
    public LoadingDialog setMessage(@StringRes int res){
        return setMessage(getContext().getString(res));
    }

    public LoadingDialog setMessage(String message){
        if(messageView != null){
            messageView.setText(message);
        }
        return this;
    }
}
