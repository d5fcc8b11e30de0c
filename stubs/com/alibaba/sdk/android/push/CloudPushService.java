// Stand-in for the Alibaba push SDK (not served by any registry): registering gives a device id kept for the process.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;

    /**
     * Never calls onFailed here; Alibaba's registration can fail.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
