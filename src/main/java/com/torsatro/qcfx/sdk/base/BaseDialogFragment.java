/*
 * Base for full-screen, transparent dialog fragments in the MVP scheme. onCreateView prepares the
 * dialog window, creates the presenter and links the subclass's view to it, then inflates a layout
 * found by name into a centred LinearLayout. onStart then stretches the window over the whole
 * screen. onDestroy drops the presenter's link to the view. Back presses go through onKey to
 * onBack(), and loading and toast calls are passed on to the shared DialogHelper and ToastUtil.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.floating.loading.DialogHelper;
import com.torsatro.qcfx.sdk.resource.ResourceHelper;
import com.torsatro.qcfx.sdk.mvp.FloatingView;
import com.torsatro.qcfx.sdk.mvp.FloatingPresenter;
import com.torsatro.qcfx.sdk.mvp.MvpModel;
import com.torsatro.qcfx.sdk.util.ToastUtil;

public abstract class BaseDialogFragment<M extends MvpModel,
        V extends FloatingView,
        T extends FloatingPresenter<M, V>> extends DialogFragment implements DialogInterface.OnKeyListener,
        FloatingView {

    /**
     * Set in onCreateView from createPresenter(). It may be null, and each use of it in this class
     * checks for that first.
     */
    public T presenter; // 持有presenter对象

    /**
     * 点击系统返回键事件
     */
    public void onBack(){

    }


    /**
     * 重写按键监听
     * @param dialog the dialog the key has been dispatched to
     * @param keyCode the code for the physical key that was pressed
     * @param event the KeyEvent object containing full information about
     *        the event
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so it does not dismiss the dialog; onBack() runs once,
        // on the release, and does nothing unless overridden. Other keys return false and keep
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_UP) onBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the window already has the no-title feature and key
        // listener. These settings make it fill the screen with no dimming and a transparent
        // background.
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ResourceHelper.setFullScreen(window.getDecorView());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            super.show(manager, tag);
        } catch (Exception e){
            // If the normal show() throws, for example after the activity has saved its state, the
            // fragment is added directly with commitAllowingStateLoss so it still appears. The
            // transaction may then be lost if the state is restored.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // This is safe because a DialogFragment has already built its dialog when onCreateView
        // runs. requestWindowFeature must come before the dialog's content is set, and
        // DialogFragment only sets it after this method returns.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the content draw into the display cutout area on API 28 and up.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);

        Context context = inflater.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The presenter is wired here, before the layout is inflated, so it is ready from
        // onCreateView onward.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.view = getMvpView();
        }

        // Inflates with attachToRoot true, so the view returned is the LinearLayout wrapper, not
        // the root of the inflated layout. The layout id is found from its name by ResourceHelper.
        return inflater.inflate(ResourceHelper.getLayoutRes(context, getLayoutName()), linearLayout, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's reference so it no longer holds this destroyed fragment.
        if (presenter != null) presenter.view = null;
    }

    /**
     * 创建自定义的presenter
     */
    public abstract T createPresenter();

    /**
     * 获取自身view
     */
    public abstract V getMvpView();

    /**
     * 获取layout文件名
     */
    public abstract String getLayoutName();

    @Override
    public void showLoading() {
        DialogHelper.helper.show();
    }

    @Override
    public void hideLoading() {
        DialogHelper.helper.hide(getFragmentManager());
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg, Toast.LENGTH_SHORT);
    }
}
