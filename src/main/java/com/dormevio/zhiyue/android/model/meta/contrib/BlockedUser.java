/*
 * One blocked user as a serializable bean: an id, a display name and an avatar, each with a plain
 * getter and setter and no checks.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import java.io.Serializable;

public class BlockedUser implements Serializable {
    private String userId;
    private String name;
    private String avatar;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
