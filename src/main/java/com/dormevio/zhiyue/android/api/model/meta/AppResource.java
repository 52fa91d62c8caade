/*
 * Carries naviTitleImg from the server's app/resource reply, which the model stores in
 * app_resource.json.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class AppResource implements Serializable {
    private String naviTitleImg;

    public String getNaviTitleImg() { return naviTitleImg; }
    public void setNaviTitleImg(String naviTitleImg) { this.naviTitleImg = naviTitleImg; }
}
