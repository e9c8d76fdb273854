package com.seldabex.go.apicall;

import android.content.Context;

import org.ksoap2.serialization.PropertyInfo;

import java.util.List;

/** Calls the SOAP service in the background, with no progress dialog. */
public class SOAPcallBackgroundUpsync extends SOAPcallrequestDownSync {

    public SOAPcallBackgroundUpsync(Context context, String message, String label, List<PropertyInfo> params, String method) {
        super(context, message, label, params, method);
        showProgress = false;
        execute();
    }
}
