/*
 * Stand-in for Firebase JobDispatcher (not the real library): a Service that, started with a job's
 * intent, runs onStartJob; the job runs until onStartJob returns false or jobFinished is called,
 * and runs again at once when jobFinished asks for rescheduling.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {

    private static final Set<String> emExecucao = new HashSet<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    static synchronized boolean emExecucao(String tag) {
        return emExecucao.contains(tag);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters(intent.getStringExtra("tag"), intent.getBundleExtra("extras"));
        synchronized (JobService.class) {
            emExecucao.add(job.getTag());
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends the job; one that needs rescheduling is started again at once. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (JobService.class) {
            emExecucao.remove(job.getTag());
        }
        if (needsReschedule) {
            GooglePlayDriver.iniciar(this, getClass(), job.getTag(), job.getExtras());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
