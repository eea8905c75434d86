/*
 * Formats each log line as a timestamp, the tag and the message, then hands it to an inner
 * LogStrategy that does the writing. Instances are made only through Builder, which fills any
 * unset part with a default: a fresh Date, a millisecond-precision pattern and a logcat writer.
 */
package com.garreza.peach.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpFormatStrategy implements FormatStrategy{
    
    private static final String lineSeparator = System.getProperty("line.separator");
    
    
    @NonNull
    private final Date date;
    @NonNull
    private final SimpleDateFormat dateFormat;
    @NonNull
    private final LogStrategy logStrategy;
    @Nullable
    private final String tag;
    
    
    private HttpFormatStrategy(@NonNull Builder builder) {
        Utils.requireNonNull(builder);
        
        date = builder.date;
        dateFormat = builder.dateFormat;
        logStrategy = builder.logStrategy;
        tag = builder.tag;
    }
    
    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        Utils.requireNonNull(message);
        // A tag given for this one call wins; otherwise the builder's tag is used, which is empty
        // by default. For example, tag "HTTP" and message "ok" give "<time> HTTP ok" plus a line
        // separator.
        String logTag = onceOnlyTag == null ? tag : onceOnlyTag;
        // One Date is reused for every call and reset to the current time, so the timestamp is
        // when log runs, not when the strategy was built.
        date.setTime(System.currentTimeMillis());
        logStrategy.log(priority, logTag, dateFormat.format(date) + " " + logTag + " " + message + lineSeparator);
    }
    
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }
    
    
    public static final class Builder {
        Date date;
        SimpleDateFormat dateFormat;
        LogStrategy logStrategy;
        /**
         * Empty rather than null, so a call without its own tag still gets a non-null tag.
         */
        String tag = "";
        
        private Builder() {
        }
        
        @NonNull
        public HttpFormatStrategy build() {
            if (date == null) {
                date = new Date();
            }
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }
            if (logStrategy == null) {
                logStrategy = new LogcatLogStrategy();
            }
            
            
            return new HttpFormatStrategy(this);
        }
    }
}
