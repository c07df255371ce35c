/*
 * Prints console messages gated by one static level: log prints only at level 0, error at level 1
 * or below, and report always. The default of 1 shows errors and reports only.
 */
package com.belnenex.airportcontrol2.common.utils;

public class Log2 {

    private static int logLevel = 1;
    public static void log(String message){
        if (logLevel == 0)
            System.out.println(message);
    }
    public static void error(String message){
        if (logLevel <= 1)
            System.out.println(message);
    }
    public static void report(String message){
        System.out.println(message);
    }

    public static void setLogLevel(int logLevel) {
        Log2.logLevel = logLevel;
        report("LogLevel Changed to: "+logLevel);
    }
    public static int getLogLevel(){
        return logLevel;
    }
}
