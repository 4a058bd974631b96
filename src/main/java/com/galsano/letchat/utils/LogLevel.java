/*
 * Severity levels passed to logging calls such as Util.logMsg.
 */
package com.galsano.letchat.utils;

public enum LogLevel {
	DEBUG, INFO, WARNING, ERROR, VERBOSE
}
