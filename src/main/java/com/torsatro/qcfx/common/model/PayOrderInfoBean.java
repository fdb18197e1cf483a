/*
 * Each non-null field becomes a form param named after it, so renaming a field changes the
 * request.
 */
package com.torsatro.qcfx.common.model;

/**
 * The game's order, as Unity sends it; each field is sent on as a request param.
 */
public class PayOrderInfoBean {
    public String cpOrderId;
    public String productId;
    public String productName;
    public String amount;
}
