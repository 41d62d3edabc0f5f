/*
 * Base activity on the support FragmentActivity: onCreate stores itself as mContext and calls
 * initVariables, then initContentView. All dialogs, the loading one included, are shown as
 * BaseDialogFragments in the support fragment manager. showLoading first removes the held loading
 * fragment, and removeLoading takes it out by reference, both under one lock. Resume and pause go
 * to TeaAgent, and doubleClickExit gives a two-press exit check.
 */
package com.lanrenia.android.app;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.lanrenia.hgame.dialog.LoadingDialog;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set in onCreate; showLoading and removeLoading return early while it is null.
     */
    protected BaseFragmentActivity mContext;

    /**
     * Time of the last exit prompt; it starts at 0, so the first press always prompts.
     */
    private long mExitTime;
    private Object mLock = new Object();
    private BaseDialogFragment mLoadingPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        initVariables();
        initContentView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		TeaAgent.onResume(this);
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
        // commitAllowingStateLoss lets this run after state is saved; the change can then be lost
        // when the activity is restored.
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
            // The remove and the add are separate commits, executed in the order committed; taking
            // the same lock again is allowed because Java locks are reentrant.
            removeLoading();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag is the LoadingDialog class name, while removal goes by the held reference.
            String fragmentTag = LoadingDialog.class.getName();

            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setText(msg);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCancelable(cancelable);

            mLoadingPage = new BaseDialogFragment();
            mLoadingPage.setDialog(dialog);
            // Because DialogFragment makes itself the dialog's cancel listener when attached, the
            // listener reaches the caller through the fragment's onCancel.
            mLoadingPage.setCancelListener(cancelListener);
            // The fragment pushes its cancelable flag onto the dialog, so both are set alike.
            mLoadingPage.setCancelable(cancelable);

            transaction.add(mLoadingPage, fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }

    protected final void removeLoading() {
        if (mContext == null) {
            return;
        }

        synchronized (mLock) {
            // Errors are ignored, and mLoadingPage then keeps the old fragment.
            try {
                if (mLoadingPage != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(mLoadingPage);
                    transaction.commitAllowingStateLoss();
                    mLoadingPage = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    protected boolean doubleClickExit() {
		// For example, 1500 ms after the last prompt the gap is not over 2000, so it returns true;
		// after 2500 ms it prompts again and returns false.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TeaAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
