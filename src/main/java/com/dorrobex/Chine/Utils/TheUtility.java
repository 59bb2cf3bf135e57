/*
 * Formats a byte count with SI (1000) or binary (1024) unit prefixes.
 */
package com.dorrobex.Chine.Utils;

public class TheUtility {

    public static String humanReadableByteCount(long bytes, boolean si) {

        int unit = si ? 1000 : 1024;

        if (bytes < unit) {
            return bytes + " B";
        }

        // Binary 1500: exp 1, prefix Ki, and 1500/1024 rounds to 1.5 KiB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");

        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
