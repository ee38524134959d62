/*
 * Reporting contract with methods for a code, an error with a Throwable, a message, a string list
 * and plain text, plus two that take ConfigData lists.
 */
package com.oplus.c.a.client;

import com.oplus.c.a.config.ConfigData;

import java.util.List;

public interface EventReporter {
    void reportCode(int arg1, String arg2, int arg3);

    void reportError(int arg1, String arg2, int arg3, Throwable arg4);

    void reportMessage(int arg1, String arg2, int arg3, String arg4);

    void reportList(List<String> lst);

    void reportText(String text);

    void sendBatch(List<ConfigData> lst);

    void sendPending(List<ConfigData> lst);
}
