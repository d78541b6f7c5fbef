/*
 * Stand-in for com.ihsanbal.logging.Level of ihsanbal's LoggingInterceptor 3.x (JitPack
 * com.github.ihsanbal:LoggingInterceptor, not served by the registry). Written from the app's callers only:
 * how much of each call LoggingInterceptor writes. The app only asks for BASIC: the request line
 * and the response status.
 */
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
