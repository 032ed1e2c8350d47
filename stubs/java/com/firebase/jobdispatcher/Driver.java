/*
 * Stand-in for Firebase JobDispatcher (not the real library): what runs the scheduled jobs.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
