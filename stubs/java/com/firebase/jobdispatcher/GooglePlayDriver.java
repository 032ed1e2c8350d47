/*
 * Stand-in for Firebase JobDispatcher (not the real library): runs a job at once by starting its
 * JobService with the job's tag and extras, unless a job of that tag is still running and may not
 * be replaced.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GooglePlayDriver implements Driver {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        if (!job.replaceCurrent && JobService.emExecucao(job.tag)) {
            return;
        }
        iniciar(context, job.service, job.tag, job.extras);
    }

    /** Starts the job's service with its tag and extras. */
    static void iniciar(Context context, Class<?> service, String tag, Bundle extras) {
        Intent intent = new Intent(ACTION_EXECUTE).setClass(context, service);
        intent.putExtra("tag", tag);
        intent.putExtra("extras", extras);
        context.startService(intent);
    }
}
