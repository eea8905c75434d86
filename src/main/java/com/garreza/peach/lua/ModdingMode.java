/*
 * Resolves a script resource by name, preferring a regular file under the app's files directory
 * over the bundled asset of the same name. getResourceText reads that stream fully as UTF-8 and
 * closes it. Both methods return null when the name opens nowhere, and getResourceText also
 * returns null when reading fails.
 */
package com.garreza.peach.lua;

import com.garreza.peach.MainApp;
import com.blankj.utilcode.util.LogUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 脚本资源文件：先找应用 files 目录，再找 assets，找不到时返回 null
 */
public class ModdingMode {

    public static InputStream getResourceStream(String fileName) {
        try {
            File file = new File(MainApp.getAppContext().getFilesDir(), fileName);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
            // Reached only when no regular file exists; an asset that cannot be opened throws and
            // lands in the catch.
            return MainApp.getAppContext().getAssets().open(fileName);
        } catch (IOException e) {
            LogUtils.d("ModdingMode", "resource not found: " + fileName);
        }
        return null;
    }

    public static String getResourceText(String fileName) {
        InputStream stream = getResourceStream(fileName);
        if (stream == null) {
            return null;
        }
        try {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("ModdingMode", e);
            return null;
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }
}
