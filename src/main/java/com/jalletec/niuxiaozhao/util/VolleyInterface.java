/*
 * Base class for Volley string-request callbacks: subclasses implement onMySuccess and onMyError.
 * loadingListener() and errorListener() build listeners that forward to these methods and then
 * show a toast with the response or error. The listeners are kept in static fields, so all
 * instances share them. Each new listener, or the three-argument constructor, replaces the
 * previous ones.
 */
package com.jalletec.niuxiaozhao.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyInterface {
    /**
     * Context used for the toasts, held for the object's lifetime.
     */
    public Context mContext;

    public VolleyInterface(Context context) {
        this.mContext = context;
    }

    public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.mContext = context;
        this.mErrorListener = errorListener;
        this.mListener = listener;
    }

    /**
     * Replaces the shared static success listener. The subclass's onMySuccess runs before the
     * toast that shows the raw response text.
     */
    public Response.Listener<String> loadingListener() {
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
                Toast.makeText(mContext, "Success:" + response.toString(), Toast.LENGTH_SHORT).show();
            }
        };
        return mListener;
    }

    /**
     * Replaces the shared static error listener. onMyError runs first, then a toast shows
     * error.toString().
     */
    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
                Toast.makeText(mContext, "Error:" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        };
        return mErrorListener;
    }

    public abstract void onMySuccess(
            String result);

    public abstract void onMyError(
            VolleyError error);

    /**
     * Static, so these fields are shared by every instance: whichever
     * loadingListener()/errorListener() call or three-argument constructor ran last sets them.
     */
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListener;
}
