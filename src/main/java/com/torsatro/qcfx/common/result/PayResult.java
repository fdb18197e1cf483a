/*
 * Immutable payment outcome whose errMsg is the server's msg, or a local reason when nothing was
 * sent or no answer came.
 */
package com.torsatro.qcfx.common.result;

public class PayResult {

    public enum Type { SUCCESS, FAILED }

    private final Type type;
    private final String errMsg;

    public PayResult(Type type, String errMsg) {
        this.type = type;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
