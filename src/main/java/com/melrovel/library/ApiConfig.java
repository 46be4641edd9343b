package com.melrovel.library;

/**
 * Library switches. enabled turns the library's log output (LogUtils) on or off.
 */
public class ApiConfig {

    public static boolean enabled = true;
}
