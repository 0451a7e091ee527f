package com.jalletec.niuxiaozhao.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalletec.niuxiaozhao.R;

public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context){
        // The checks run in this order, so a TimeoutError always gets the server-down text.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        // Any other object, including null or a non-Volley error, gets the generic text.
        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because only ServerError or AuthFailureError instances reach this method.
        VolleyError error = (VolleyError) err;

        String result;
        NetworkResponse response = error.networkResponse;

        if(response != null) {
            // For 404, 422 and 401 the error's own message is shown. Every other status gets the
            // server-down text.
            switch(response.statusCode){
                case 404:
                case 422:
                case 401:
                        result = error.getMessage();
                    break;
                default:
                    result =  context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }
        else{
            // An error carrying no network response gets the generic text.
            result = context.getResources().getString(R.string.generic_error);
        }
        return result;
    }
}
