/*
 * Wraps a dialog built elsewhere in a DialogFragment, so the fragment manager shows and removes
 * it, and passes cancel events on to an optional listener.
 */
package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Kept only in memory, so it is null in an instance the framework recreates.
     */
    private Dialog mDialog;
    private OnCancelListener mCancelListener;

    public final void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            // 重建后没有对话框：不再显示，并移除自己
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        return mDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Runs after the default handling; a null listener is skipped.
        if (mCancelListener != null)
            mCancelListener.onCancel(dialog);
    }

    public final void setCancelListener(OnCancelListener listener) {
        this.mCancelListener = listener;
    }
}
