package com.seldabex.go.apicall;

import android.content.Context;

import org.ksoap2.serialization.PropertyInfo;

import java.util.List;

/** Calls the SOAP service at once, showing the progress text. */
public class SOAPcallrequest extends SOAPcallrequestDownSync {

    public SOAPcallrequest(Context context, String message, String label, List<PropertyInfo> params, String method) {
        super(context, message, label, params, method);
        execute();
    }
}
