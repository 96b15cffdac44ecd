package com.noob.lumberjack;

/**
 * Stand-in for the flash library's log level, which can't be had here: how much the flash
 * manager stand-in logs.
 */
public enum LogLevel {
    None, Verbose
}
