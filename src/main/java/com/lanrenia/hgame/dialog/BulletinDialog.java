/*
 * Shows the bulletin layout in a dialog that can only be closed with its close button. The back
 * key and outside touches are disabled, and the window width is set to 90% of the screen's shorter
 * side.
 */
package com.lanrenia.hgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ralsalia.android.util.DisplayUtil;
import com.lanrenia.hgame.R;

public class BulletinDialog extends Dialog {

    public static final String TAG = BulletinDialog.class.getSimpleName();
    private Context mContext;

    public BulletinDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
    }

    public BulletinDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bulletin);
        int width = DisplayUtil.getScreenWidth(mContext);
        int height = DisplayUtil.getScreenHeight(mContext);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Using the shorter side gives the same width in portrait and landscape; for a 1080 by
        // 1920 screen the width is 1080 * 0.9 = 972.
        params.width = (int) (Math.min(width, height) * 0.9);
        getWindow().setAttributes(params);
        ImageButton ibClose = findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With these off, the back key and outside touches leave the dialog open, and the close
        // button is its way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
