/*
 * Gives the install a lasting random device id through SpHelper and packs it, with the device
 * model and the SDK's version, into a JSON text.
 */
package com.torsatro.qcfx.sdk.info;

import android.os.Build;

import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.util.SpHelper;

import java.util.UUID;

/**
 * Facts about this install that go with every request as ext_info.
 */
public class ExtInfoProvider {

    private static ExtInfoProvider instance;

    public static ExtInfoProvider getInstance() {
        if (instance == null) instance = new ExtInfoProvider();
        return instance;
    }

    /**
     * Made once per install and kept with SpHelper.
     */
    public String getDeviceId() {
        String deviceId = SpHelper.instance.get("device_id");
        if (deviceId == null) {
            // A missing stored id is replaced by a new random UUID, which is stored so later calls
            // read it.
            deviceId = UUID.randomUUID().toString();
            SpHelper.instance.put("device_id", deviceId);
        }
        return deviceId;
    }

    public String getExtInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("device_id", getDeviceId());
        info.addProperty("model", Build.MODEL);
        info.addProperty("sdk_version", "1.0.3");
        // Compact JSON with device_id, model and sdk_version keys.
        return info.toString();
    }
}
