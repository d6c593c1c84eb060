/*
 * Shows and dismisses one progress dialog for a page and tracks which page object receives dialog
 * results. The dialog is added under a fixed tag, so it can be found through the FragmentManager
 * even after the page is rebuilt. The page must do two things: call
 * ListenerHolder.saveDialogListenerKey in onSaveInstanceState, and pass itself to
 * restoreDialogListener after recreation.
 */
package com.ralbetec.android.mvp.pageload.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the page dialogs through the page's FragmentManager and keeps the page's dialog listener
 * across recreation (by the listener's class name in the saved state).
 */
public class DialogFactory {
    private static final String TAG_PROGRESS = "DialogFactory.progress";

    private final FragmentManager mFragmentManager;
    /**
     * It is public so the page can set its listener and save its key in onSaveInstanceState.
     */
    public final ListenerHolder mListenerHolder;
    /**
     * This is null after recreation, because a new factory is built while the restored fragment
     * may still be showing.
     */
    private ProgressDialogFragment mProgressDialog;

    public DialogFactory(FragmentManager fragmentManager, Bundle savedInstanceState) {
        this.mFragmentManager = fragmentManager;
        this.mListenerHolder = new ListenerHolder(savedInstanceState);
    }

    /**
     * After recreation, gives the listener back when the page is the saved listener.
     */
    public void restoreDialogListener(Object page) {
        mListenerHolder.restore(page);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // DialogFragment.show commits a transaction, which throws once the state is saved, so the
        // request is dropped instead.
        if (mFragmentManager.isStateSaved()) {
            return;
        }
        // Any earlier spinner is removed first, so repeated calls replace the dialog instead of
        // stacking a new one.
        dismissProgressDialog();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(message);
        dialog.setCancelable(cancelable);
        dialog.show(mFragmentManager, TAG_PROGRESS);
        mProgressDialog = dialog;
    }

    public void dismissProgressDialog() {
        // The tag lookup finds a dialog restored by the system after recreation, which
        // mProgressDialog does not point to.
        Fragment dialog = mFragmentManager.findFragmentByTag(TAG_PROGRESS);
        if (dialog instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) dialog).dismissAllowingStateLoss();
        }
        // dismissAllowingStateLoss is used in both places, so dismissing after the state is saved
        // does not throw.
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    public static class ListenerHolder {
        private static final String KEY = "DialogFactory.listener";
        private BaseDialogFragment.BaseDialogListener mDialogListener;
        /**
         * This is read once at construction. It is null on a first start or when no listener was
         * saved.
         */
        private final String mSavedKey;

        ListenerHolder(Bundle savedInstanceState) {
            mSavedKey = savedInstanceState == null ? null : savedInstanceState.getString(KEY);
        }

        void restore(Object page) {
            // Matching is by class name only, so the recreated instance of the same page class is
            // accepted as the listener.
            if (mSavedKey != null && page instanceof BaseDialogFragment.BaseDialogListener
                    && page.getClass().getName().equals(mSavedKey)) {
                mDialogListener = (BaseDialogFragment.BaseDialogListener) page;
            }
        }

        /**
         * Nothing is written when no listener is set, and restore then finds no key and leaves the
         * listener null.
         */
        public void saveDialogListenerKey(Bundle outState) {
            if (mDialogListener != null) {
                outState.putString(KEY, mDialogListener.getClass().getName());
            }
        }

        public void setDialogListener(BaseDialogFragment.BaseDialogListener listener) {
            mDialogListener = listener;
        }

        public BaseDialogFragment.BaseDialogListener getDialogListener() {
            return mDialogListener;
        }
    }

    /**
     * A spinner with a message.
     */
    public static class ProgressDialogFragment extends BaseDialogFragment {
        private static final String ARG_MESSAGE = "message";

        /**
         * The message is kept in the arguments bundle, which the fragment keeps when the system
         * rebuilds it.
         */
        static ProgressDialogFragment newInstance(String message) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // This converts 16 dp to pixels; for example, at density 2.0 the padding is 32 px.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(requireContext()));
            TextView text = new TextView(requireContext());
            text.setPadding(pad, 0, 0, 0);
            // A fragment built without newInstance has no arguments, and its TextView then shows
            // no text.
            text.setText(getArguments() == null ? null : getArguments().getString(ARG_MESSAGE));
            layout.addView(text);
            Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
