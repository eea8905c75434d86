// The backend's download of app versions: /files/NAME.apk answers an APK-sized file computed from the name.
package com.garreza.peach.stub;

import java.util.Random;

class UpdateRoutes {
    private static final int APK_SIZE = 4 * 1024 * 1024;

    static void register(StubServer s) {
        s.route("/files", (server, path, query) -> {
            if (!path.endsWith(".apk")) {
                return null;
            }
            byte[] apk = new byte[APK_SIZE];
            new Random(path.hashCode()).nextBytes(apk);
            return apk;
        });
    }
}
