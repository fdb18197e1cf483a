/*
 * Dialog fragment for the floating window's content panel, built from the qcfx_floating_content
 * layout. It wires two buttons found by resource name: logout hides the panel and then calls
 * logout(true) on FloatingWindowManager, while close and the back action only hide the panel.
 */
package com.torsatro.qcfx.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.core.FloatingWindowManager;
import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingModel;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.resource.ResourceHelper;

/**
 * 悬浮窗内容页
 */

public class FloatingContentFragment extends BaseDialogFragment<FloatingModel, FloatingView, FloatingPresenter<FloatingModel,FloatingView>> {
    public TextView logoutButton;
    public TextView closeButton;

    @Override
    public FloatingPresenter<FloatingModel, FloatingView> createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids are resolved by name at runtime through ResourceHelper, so the layout must define
        // views named tv_logout and tv_close.
        logoutButton = getView().findViewById(ResourceHelper.getId(getView().getContext(), "tv_logout"));
        closeButton = getView().findViewById(ResourceHelper.getId(getView().getContext(), "tv_close"));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindowManager.getInstance().hideContent();
                // The logout call is posted to the activity's decor view and runs on the main
                // thread 500 ms after hideContent, not within the same click.
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //注销
                        FloatingWindowManager.getInstance().logout(true);
                    }
                }, 500);

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindowManager.getInstance().hideContent();

            }
        });

    }

    @Override
    public String getLayoutName() {
        return "qcfx_floating_content";
    }

    @Override
    public void onBack() {
        // Back acts like the close button: the panel is hidden and no logout happens.
        FloatingWindowManager.getInstance().hideContent();
    }

    @Override
    public FloatingView getMvpView() {
        return null;
    }
}
