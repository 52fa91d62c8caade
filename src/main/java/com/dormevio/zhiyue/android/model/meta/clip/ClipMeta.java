/*
 * One column of the app's menu as a serializable bean: display fields, a template name, an integer
 * show type, an access role and a column kind. FrameActivity builds one side-menu row per column,
 * and ClipMetaList finds a column by its id.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;

/** One column of the app. role: 1 needs a signed-in user, 2 a VIP. */
public class ClipMeta implements Serializable {
    public enum ColumnType {
        feed, user, contrib, dialog, post, plugin, privated, normal
    }

    /**
     * ClipMetaList.getClip compares this as text against the decimal form of a long id.
     */
    private String id;
    private String name;
    private String desc;
    private String img;
    private String bg;
    private String template;
    private int showType;
    private int role;
    /**
     * Stays null until set; FrameActivity's menu switches on this value, so every column it lists
     * needs it set.
     */
    private ColumnType columnType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getBg() { return bg; }
    public void setBg(String bg) { this.bg = bg; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public int getShowType() { return showType; }
    public void setShowType(int showType) { this.showType = showType; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public ColumnType getColumnType() { return columnType; }
    public void setColumnType(ColumnType columnType) { this.columnType = columnType; }
}
