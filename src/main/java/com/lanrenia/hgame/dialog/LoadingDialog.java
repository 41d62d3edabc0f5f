/*
 * Provides a centred, fixed-size loading dialog whose message can be changed after it is built.
 * The layout, the message view and the window size are all set in the constructor, so the view is
 * found before setText is first called.
 */
package com.lanrenia.hgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsalia.android.util.DisplayUtil;
import com.lanrenia.hgame.R;

public class LoadingDialog extends Dialog {

    public static final String TAG = LoadingDialog.class.getSimpleName();
    private TextView mTextView;
    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.mContext = context;
        // The back key closes it, but a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        mTextView = findViewById(R.id.tv_message);
        // Both 126 values are passed through DisplayUtil.getInt before being used as the window
        // size.
        setSize(126, 126);
    }

    public final void setText(String s) {
        // Null or empty text is ignored, so the message already shown stays.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        mTextView.setText(s);
    }

    private void setSize(int width, int height) {
        Window window = getWindow();
        // If there is no window, the dialog keeps its default size and gravity.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.getInt(mContext, width);
            params.height = DisplayUtil.getInt(mContext, height);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

}
