package com.garreza.peach.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

/**
 * Sends every log message, at every priority, through an HttpFormatStrategy built with its
 * defaults, so lines get a timestamp and tag and go to logcat.
 */
public class HttpLogAdapter implements LogAdapter {
    
    
    //Format strategy
    @NonNull
    private final FormatStrategy formatStrategy;
    
    
    public HttpLogAdapter(){
        this.formatStrategy = HttpFormatStrategy.newBuilder().build();
    }
    
    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        // No level or tag is filtered out.
        return true;
    }
    
    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        formatStrategy.log(priority, tag, message);
    }
    
}
