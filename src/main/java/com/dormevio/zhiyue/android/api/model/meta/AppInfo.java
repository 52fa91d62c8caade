/*
 * Carries the vipSystem flag from the server's app/info reply, read by isVipSystem.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private boolean vipSystem;

    public boolean isVipSystem() { return vipSystem; }
    public void setVipSystem(boolean vipSystem) { this.vipSystem = vipSystem; }
}
