/*
 * Guesses dev mode from the local host's address: true when it starts with "127." or equals
 * "localhost".
 */
package ctu.resource.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ProcessInfoUtil {
    public static boolean isDevMode() {
        String hostAddress;

        try {
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // An unresolvable host counts as not dev mode.
            return false;
        }

        return hostAddress.startsWith("127.") || "localhost".equals(hostAddress);
    }
}
