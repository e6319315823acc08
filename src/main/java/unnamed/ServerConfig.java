package unnamed;

import multime.MultiME;

/**
 * Where ServerReader sends its request. main sets url from the suite's Server-URL setting.
 */
public final class ServerConfig {

    public static String url;

    public static void staticSuperCleaningRoutine() {
        url = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ServerConfig");
    }

    static {
        staticClinitSuperClone();
    }
}
