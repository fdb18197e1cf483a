/*
 * show adds a LoadingFragment under the qcfx_loading tag to FloatingWindowManager's current
 * activity. hide looks the tag up in the manager it is given, so that must be the same activity's
 * manager.
 */
package com.torsatro.qcfx.sdk.floating.loading;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.torsatro.qcfx.sdk.core.FloatingWindowManager;

/**
 * The SDK's one loading dialog, a spinner over its current activity.
 */
public class DialogHelper {

    public static final String TAG = "qcfx_loading";

    public static DialogHelper helper = new DialogHelper();

    public void show() {
        new LoadingFragment().show(FloatingWindowManager.getInstance().activity.getFragmentManager(), TAG);
    }

    public void hide(FragmentManager manager) {
        DialogFragment loading = (DialogFragment) manager.findFragmentByTag(TAG);
        // A missing dialog is ignored; allowing state loss lets hiding work after the activity
        // saved its state.
        if (loading != null) loading.dismissAllowingStateLoss();
    }

    public static class LoadingFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(new ProgressBar(getActivity()));
            return dialog;
        }
    }
}
