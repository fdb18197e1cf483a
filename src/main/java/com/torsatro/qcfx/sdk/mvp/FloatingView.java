package com.torsatro.qcfx.sdk.mvp;

/**
 * The floating window's model.
 */
public interface FloatingView extends MvpModel {
}
