/* Stand-in for Firebase JobDispatcher, which is not served. */
package com.firebase.jobdispatcher;

/** The job handed to a JobService. */
public interface JobParameters {
}
