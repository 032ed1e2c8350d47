/*
 * Stand-in for Firebase JobDispatcher (not the real library): the job a JobService runs.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {

    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getTag() {
        return tag;
    }
}
