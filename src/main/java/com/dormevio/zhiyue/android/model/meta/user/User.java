/*
 * A user account as a serializable bean: an id, a name, an avatar and four flags, each with a
 * plain getter and setter. FrameActivity reads isVip after a VIP login to decide whether to open
 * the requested column.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String name;
    private String avatar;
    /**
     * All four flags default to false on a fresh User until their setters run.
     */
    private boolean anonymous;
    private boolean admin;
    private boolean vip;
    /** Silenced by the site. */
    private boolean blocked;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public boolean isAnonymous() { return anonymous; }
    public void setAnonymous(boolean anonymous) { this.anonymous = anonymous; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
}
