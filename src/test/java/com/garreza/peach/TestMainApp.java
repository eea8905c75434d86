package com.garreza.peach;

import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric takes this in place of MainApp: Fresco without its native code, which the JVM can't load, and the
 * device's ANDROID_ID (the serial the app shows), which Robolectric leaves unset.
 */
public class TestMainApp extends MainApp {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5eac4a1b2c3d4e5f");
        super.onCreate();
    }

    @Override
    protected void initFresco() {
        SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
