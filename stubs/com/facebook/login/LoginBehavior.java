// Plain stand-in for the Facebook SDK.
package com.facebook.login;

public enum LoginBehavior { WEB_ONLY }
