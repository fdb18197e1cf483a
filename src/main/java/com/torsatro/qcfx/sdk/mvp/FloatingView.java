/*
 * Loading and toast hooks a presenter calls on its screen.
 */
package com.torsatro.qcfx.sdk.mvp;

/**
 * The view side that the SDK's base screens implement and their presenters talk to.
 */
public interface FloatingView {

    void showLoading();

    void hideLoading();

    void showToast(String msg);
}
