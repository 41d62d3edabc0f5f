/*
 * Base AppCompat activity: onCreate stores the activity as mContext, then calls initVariables and
 * initContentView in that order. Dialogs are shown through a BaseDialogFragment that replaces
 * whatever fragment holds the same tag. The loading dialog is held directly in a field, replaced
 * on each show under one lock, and dismissed in onDestroy. Resume and pause are reported to
 * TeaAgent.
 */
package com.lanrenia.android.app;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.lanrenia.hgame.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs; showLoading and removeLoading return early while it is null.
     */
    protected Context mContext;
    private LoadingDialog loadingDialog;
    private Object mLock = new Object();
    /**
     * Time of the last exit prompt; it starts at 0, so the first doubleClickExit call always
     * prompts.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        initVariables();
        initContentView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void hardwareAccelerate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    protected abstract void initVariables();

    protected abstract void initContentView();

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, null);
    }

    /**
     * Only the fragment found under this tag is removed, and the new one is added in the same
     * transaction. commitAllowingStateLoss lets this run after state is saved, but the change can
     * then be lost on restore.
     */
    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag, OnCancelListener cancelListener) {
        Fragment removedFragment = getSupportFragmentManager().findFragmentByTag(tag);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (removedFragment != null)
            transaction.remove(removedFragment);

        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        if (cancelListener != null) {
            dialogFragment.setCancelListener(cancelListener);
        }
        dialogFragment.setDialog(dialog);
        transaction.add(dialogFragment, tag);
        transaction.commitAllowingStateLoss();

        return dialogFragment;
    }

    protected final void showLoading(String msg, OnCancelListener cancelListener) {
        showLoading(msg, cancelListener, true);
    }

    protected final void showLoading(String msg, OnCancelListener cancelListener, boolean cancelable) {
        if (mContext == null) {
            return;
        }

        synchronized (mLock) {
            // Dismisses any earlier loading dialog first, so only the newest is referenced; taking
            // the same lock again here is allowed because Java locks are reentrant.
            removeLoading();
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.setText(msg);
            loadingDialog.setOnCancelListener(cancelListener);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    protected final void removeLoading() {
        if (mContext == null) {
            return;
        }

        synchronized (mLock) {
            // Errors from dismiss are ignored, and the field then keeps pointing at the old
            // dialog.
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    protected boolean doubleClickExit() {
        // For example, a press 1500 ms after the last prompt gives 1500, which is not over 2000,
        // so it returns true; after 2500 ms it prompts again and returns false.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeaAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TeaAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the loading dialog before the activity is torn down.
        removeLoading();
        super.onDestroy();
    }

    /**
     * True only if the activity is not finishing and, on API 17 and later, not destroyed; older
     * versions check finishing alone.
     */
    protected boolean isRuning() {
        boolean runing = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            runing = false;
        }

        return !isFinishing() && runing;
    }
}
