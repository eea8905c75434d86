/*
 * Moves log writing off the caller's thread: log wraps each message in a Message whose what is the
 * level and whose obj is the text, and the given Handler processes it on its looper. WriteHandler
 * is one such handler; it sends each message as a query parameter of an HTTP request to a fixed
 * url.
 */
package com.garreza.peach.logger;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.LogStrategy;

public class HttpLogStrategy implements LogStrategy{
    
    @NonNull
    private final Handler handler;
    
    public HttpLogStrategy(@NonNull Handler handler) {
        this.handler = Utils.requireNonNull(handler);
    }
    
    @Override
    public void log(int level, @Nullable String tag, @NonNull String message) {
        Utils.requireNonNull(message);
        handler.sendMessage(handler.obtainMessage(level, message));
    }
    
    static class WriteHandler extends Handler{
    
        @NonNull
        private final String url;
    
        WriteHandler(@NonNull Looper looper, @NonNull String url) {
            super(Utils.requireNonNull(looper));
            this.url = Utils.requireNonNull(url);
        }
    
    
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Assumes obj is a String, which log always supplies.
            String content = (String) msg.obj;
            try {
                // A failed request is swallowed so the exception does not propagate out of
                // handleMessage and later messages keep being processed.
                writeLog(content);
            }catch (RuntimeException e){
                // failures are ignored
            }
        }
    
        /**
         * Sends the log content to the configured url.
         * @param content The source log string
         */
        private void writeLog(@NonNull String content) throws RuntimeException {
            Utils.requireNonNull(content);
            // The content is percent-encoded and appended after "?", so url must not already hold
            // a query, e.g. content "a b" becomes "?content=a%20b".
            HttpClient.getInstance().request(url + "?content="+Uri.encode(content));
        }
    
    }
}
