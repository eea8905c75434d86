// Stand-in for the RichText library (com.zzhoujay.richtext:richtext), not served by any registry.
package com.zzhoujay.richtext;

import android.widget.TextView;

public final class RichTextConfig {
    final String source;

    private RichTextConfig(RichTextConfigBuild build) {
        this.source = build.source;
    }

    /**
     * Keeps only the source; the library's builder takes more options.
     */
    public static final class RichTextConfigBuild {
        final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichText into(TextView textView) {
            RichText richText = new RichText(new RichTextConfig(this), textView);
            richText.generateAndSet();
            return richText;
        }
    }
}
