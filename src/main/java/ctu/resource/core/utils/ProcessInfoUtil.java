package ctu.resource.core.utils;

import java.net.InetAddress;

public class ProcessInfoUtil {
    public static boolean isDevMode() {
        String hostAddress = null;

        hostAddress = InetAddress.getLoopbackAddress().getHostAddress();

        return hostAddress.startsWith("127.") || "localhost".equals(hostAddress);
    }
}
