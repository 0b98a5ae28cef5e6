// Plain stand-in for the Facebook SDK.
package com.facebook;

public enum LoggingBehavior { REQUESTS }
