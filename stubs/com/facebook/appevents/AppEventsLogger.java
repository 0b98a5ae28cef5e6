// Plain stand-in for the Facebook SDK. No ad server is here: each event is one log line, tag
// AppEvents, with its name, value and parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static void activateApp(Context context) { } // nothing to tell without an ad server

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { logEvent(eventName, null); }

    public void logEvent(String eventName, Bundle parameters) { Log.i("AppEvents", eventName + " " + parameters); }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logEvent(eventName + " " + valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }
}
