/*
 * Formats integers for display through two shared static builders: addComma groups digits by
 * thousands and timeFormat shows a count as m:ss or h:mm:ss. Both return sb itself, so its text is
 * overwritten by the next call to either method and must be used or copied first.
 */
package com.belnenex.airportcontrol2.utils;

public class NumberFormat {
    private static final StringBuilderX sb = new StringBuilderX();
    private static final StringBuilderX sb2 = new StringBuilderX();

    public static StringBuilderX addComma(int value) {
        sb2.appendClear(value);
        sb.length = 0;
        if (sb2.charAt(0) == '-') {
            sb.appendClear('-');
            sb2.deleteCharAt(0);
        }
        if (sb2.length / 3 <= 0)
            return (StringBuilderX) sb.append(sb2);

        for (int i = 0; i < sb2.length; i++) {
            // A comma goes before index i when the digits left are a multiple of three: 1234567
            // gets one before 2 and before 5, giving 1,234,567.
            if ((sb2.length - i) % 3 == 0 && i != 0)
                sb.append(',');
            sb.append(sb2.charAt(i));
        }
        return sb;
    }

    public static StringBuilderX timeFormat(int time) {
        sb.length = 0;
        // Integer division truncates toward zero, so an input of -30 gives t 0 and no minus sign,
        // while 7500 gives t 125 and the text 02:05.
        int t = time / 60;
        //Check if it's negativ
        if (t < 0) {
            sb.append('-');
            t *= -1;
        }

        int hours = 3600;  //t is in seconds
        //Hours are only shown when reached
        if (t >= hours) {
            sb.append(t / hours);
            sb.append(":");
            t %= hours;
        }

        //Leading zero below 10 minutes
        int minutes = 60;
        int seconds = t % minutes;
        if (t < 10 * minutes)
            sb.append(0);
        sb.append(t / minutes);
        sb.append(":");
        if (seconds < 10)
            sb.append(0);
        sb.append(seconds);

        return sb;
    }
}
