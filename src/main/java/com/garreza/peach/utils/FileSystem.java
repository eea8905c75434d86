package com.garreza.peach.utils;

import com.garreza.peach.MainApp;

import java.io.File;

public class FileSystem {

    /**
     * The path of fileName under the app's internal files directory.
     */
    public static String getInternalStorageFileName(String fileName) {
        return new File(MainApp.getAppContext().getFilesDir(), fileName).getAbsolutePath();
    }
}
