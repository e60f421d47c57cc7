// Stand-in for LoggingInterceptor's Level (com.github.ihsanbal:LoggingInterceptor), which no Maven
// registry serves. Own code written from the app's calls.
package com.ihsanbal.logging;

public enum Level {
    /** Request line and response status line. */
    BASIC
}
