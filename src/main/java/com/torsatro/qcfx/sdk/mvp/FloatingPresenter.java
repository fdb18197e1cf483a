/*
 * Presenter base whose only state is the public view reference.
 */
package com.torsatro.qcfx.sdk.mvp;

/**
 * Holds its screen while the screen lives; the base screens set and clear view.
 */
public class FloatingPresenter<M extends MvpModel, V extends FloatingView> {

    public V view;
}
