// Stand-in for the RichText library (com.zzhoujay.richtext:richtext), not served by any registry.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import java.io.File;

/**
 * Renders HTML with android.text.Html; images are not fetched, so there is no image cache to fill,
 * recycle or clear.
 */
public class RichText {
    private static File cacheDir;

    private final RichTextConfig config;
    private final TextView textView;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    public static void initCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        cacheDir = new File(dir, "richText");
        cacheDir.mkdirs();
    }

    public static void recycle() {
    }

    public static void clear(Object tag) {
    }

    void generateAndSet() {
        textView.setText(Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY));
    }
}
