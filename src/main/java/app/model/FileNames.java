/*
 * Time helpers for measurements and file names: nanosecond-to-millisecond conversion, and a shared
 * English-locale timestamp formatter that buildFileName uses.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class FileNames {
    private static final double nanosPerMilli = TimeUnit.MILLISECONDS.toNanos(1);
    public static final double nanosPerSecond = TimeUnit.SECONDS.toNanos(1);
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss", Locale.ENGLISH);

    public static float nanosToMillis(float f) {
        return (float) (f / nanosPerMilli);
    }

    public static String currentTimestamp() {
        return timestampFormat.format(new Date());
    }

    public static String formatMillis(long j) {
        // Treats j as nanoseconds: 1500000 becomes "1.5000000".
        return String.format(Locale.ENGLISH, "%.7f", Double.valueOf(j / nanosPerMilli));
    }

    public static String buildFileName(String str, String str2) {
        // The name is the prefix, then a year.month.day_hour.minute.second timestamp, then a dot
        // and the extension.
        return str + currentTimestamp() + "." + str2;
    }
}
