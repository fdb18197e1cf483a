package com.torsatro.qcfx.sdk.mvp;

/**
 * The floating window's model.
 */
public interface FloatingModel extends MvpModel {
}
