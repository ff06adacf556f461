// Stand-in for the host application's LogHelper: errors go to java.util.logging.
package com.belteza.api.ui.helpers;

import java.util.logging.Logger;

public class LogHelper {

    public static void logError(Class<?> source, StackTraceElement[] trace) {
        StringBuilder text = new StringBuilder("Error in ").append(source.getName());
        for( StackTraceElement element : trace ) {
            text.append("\n\tat ").append(element);
        }
        Logger.getLogger(source.getName()).severe(text.toString());
    }
}
