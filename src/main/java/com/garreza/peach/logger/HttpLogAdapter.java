package com.garreza.peach.logger;

import android.support.annotation.NonNull;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

public class HttpLogAdapter implements LogAdapter {
    
    
    //Format strategy
    @NonNull
    private final FormatStrategy formatStrategy;
    
    
    public HttpLogAdapter(){
        this.formatStrategy = HttpFormatStrategy.newBuilder().build();
    }
    
}
