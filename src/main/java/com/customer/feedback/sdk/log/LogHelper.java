/*
 * Records log lines at Android log levels. Each one becomes a timestamped LogEntry, tagged with
 * the calling class's simple name, and is handed to the shared LogManager. Every level method goes
 * through log without changing the path.
 */
package com.customer.feedback.sdk.log;

import android.util.Log;

public class LogHelper {

    private static void log(String log,String path,boolean needUpdatePath,int level){
        if(needUpdatePath){
            setPath(path);
        }
        // Frame 0 is this method, frame 1 is one of the level wrappers and frame 2 is the class
        // that called the wrapper, which supplies the tag.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        String methodName = "";
        // Without enough stack frames the tag stays an empty string.
        if(stackTrace != null && stackTrace.length > 2){
            String className = stackTrace[2].getClassName();
            methodName = className;
            if (className != null) {
                // 取子串的时候多取一。因为开始的index是取不到的
                int i = className.lastIndexOf('.') + 1;
                // For "a.b.Foo", lastIndexOf gives 3, so i is 4 and the tag is "Foo". A name
                // without dots gives i of 0, and a name ending in a dot gives i equal to the
                // length; both keep the full name.
                if (i > 0 && i < className.length()) {
                    methodName = className.substring(i);
                }
            }
        }
        LogEntry logEntry = new LogEntry(System.currentTimeMillis(),level,methodName,log);
        LogManager.getInstance().addEntry(logEntry);
    }

    public static void verbose(String log){
        log(log,null,false,Log.VERBOSE);
    }
    public static void debug(String log) {
        log(log,null,false,Log.DEBUG);
    }

    public static void info(String log) {
        log(log,null,false,Log.INFO);
    }

    public static void warn(String log) {
        log(log,null,false,Log.WARN);
    }

    public static void error(String log) {
        log(log,null,false,Log.ERROR);
    }

    public static void setPath(String path) {
        LogManager.getInstance().setPath(path);
    }
}
