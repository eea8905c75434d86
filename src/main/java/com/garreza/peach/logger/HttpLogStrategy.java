package com.garreza.peach.logger;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.orhanobut.logger.LogStrategy;

public class HttpLogStrategy implements LogStrategy{
    
    static class WriteHandler extends Handler{
    
        @NonNull
        private  String url;
    
    
        @Override
        public void handleMessage(@NonNull Message msg) {
            String content = (String) msg.obj;
            try {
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
            HttpClient.getInstance().request(url + "?content="+content);
        }
    
    }
}
