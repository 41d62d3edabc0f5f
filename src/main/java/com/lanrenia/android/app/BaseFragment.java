/*
 * Base fragment whose dialogs live in its child fragment manager, so tags are scoped to this
 * fragment. showDialogFragment replaces the fragment under a tag with a new BaseDialogFragment.
 * showLoading wraps a fresh LoadingDialog in a fragment kept as mLoadingPage, removing the
 * previous one first. removeLoading takes the fragment out by reference. Both loading calls share
 * one lock and do nothing before onCreate sets mContext.
 */
package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrenia.hgame.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, taken in onCreate; it is null before that or if getActivity returned
     * null.
     */
    protected FragmentActivity mContext;

    private Object mLock = new Object();
    private BaseDialogFragment mLoadingPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, null);
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag, OnCancelListener cancelListener) {
        Fragment removedFragment = getChildFragmentManager().findFragmentByTag(tag);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (removedFragment != null)
            transaction.remove(removedFragment);

        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        if (cancelListener != null) {
            dialogFragment.setCancelListener(cancelListener);
        }
        dialogFragment.setDialog(dialog);
        transaction.add(dialogFragment, tag);
        // commitAllowingStateLoss permits a commit after state is saved, though the change may be
        // lost when state is restored.
        transaction.commitAllowingStateLoss();

        return dialogFragment;
    }

    protected final void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected final void showLoading(String msg, OnCancelListener cancelListener) {
        showLoading(msg, cancelListener, true);
    }

    protected final void showLoading(String msg, OnCancelListener cancelListener, boolean cancelable) {
        if (mContext == null) {
            return;
        }

        synchronized (mLock) {
            // The remove and the add are separate commits, and they execute in the order they were
            // committed.
            removeLoading();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The tag is the LoadingDialog class name, but removal uses the held reference, not
            // this tag.
            String fragmentTag = LoadingDialog.class.getName();

            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setText(msg);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCancelable(cancelable);

            mLoadingPage = new BaseDialogFragment();
            mLoadingPage.setDialog(dialog);
            // DialogFragment makes itself the dialog's cancel listener once attached, so the
            // listener is also given to the fragment, whose onCancel forwards it.
            mLoadingPage.setCancelListener(cancelListener);
            // The fragment applies its own cancelable flag to the dialog when shown, so both flags
            // are set alike.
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
            // Errors from the transaction are ignored, and mLoadingPage then keeps its old value.
            try {
                if (mLoadingPage != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(mLoadingPage);
                    transaction.commitAllowingStateLoss();
                    mLoadingPage = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
