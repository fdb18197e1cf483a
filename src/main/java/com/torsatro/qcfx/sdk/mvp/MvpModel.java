package com.torsatro.qcfx.sdk.mvp;

/**
 * The model side of a screen's presenter.
 */
public interface MvpModel {
}
