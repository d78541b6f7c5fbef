/*
 * Stand-in for MVVMHabit's http.interceptor.logging.Level (JitPack
 * com.github.goldze:MVVMHabit, not served by the registry). Written from the app's callers only:
 * how much of each call LoggingInterceptor writes. The app only asks for BASIC: the request line
 * and the response status.
 */
package me.goldze.mvvmhabit.http.interceptor.logging;

public enum Level {
    BASIC
}
