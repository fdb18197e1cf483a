/*
 * Immutable login outcome. On FAILED the uid and token are null; on SUCCESS they are the server's
 * values, already kept by SpHelper.
 */
package com.torsatro.qcfx.common.result;

public class LoginResult {

    public enum Type { SUCCESS, FAILED }

    private final Type type;
    private final String uid;
    private final String token;

    public LoginResult(Type type, String uid, String token) {
        this.type = type;
        this.uid = uid;
        this.token = token;
    }

    public Type getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
