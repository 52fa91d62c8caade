/*
 * Strips HTML markup from article content, keeping the text and trimming the outer whitespace.
 */
package com.dormevio.zhiyue.android.utils;

import android.text.Html;

public class ArticleContentTransform {

    public String toPlainText(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
