package com.ralbetec.android.mvp.pageload.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the page dialogs; results go to the page's BaseDialogListener.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Receives a dialog's result; requestCode tells the dialogs apart.
     */
    public interface BaseDialogListener {
        void onDialogResult(int requestCode, Object result);
    }

    protected BaseDialogListener getDialogListener() {
        if (getParentFragment() instanceof DialogListenerProvider) {
            return ((DialogListenerProvider) getParentFragment()).getDialogListener();
        }
        if (getActivity() instanceof DialogListenerProvider) {
            return ((DialogListenerProvider) getActivity()).getDialogListener();
        }
        return null;
    }

    /**
     * A page that hands its dialogs a listener.
     */
    public interface DialogListenerProvider {
        BaseDialogListener getDialogListener();
    }
}
