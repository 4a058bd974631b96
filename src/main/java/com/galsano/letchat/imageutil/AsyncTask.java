package com.galsano.letchat.imageutil;

/**
 * The app's own AsyncTask type: the platform's AsyncTask under the name its callers import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
