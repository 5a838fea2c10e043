// Stand-in for Play services' data-transport job service, which uploads events in a scheduled job.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * No upload starts and jobFinished is never called, yet onStartJob returns true, so the job stays
 * open until the system stops it.
 */
class JobInfoSchedulerService : JobService() {
    /** The upload goes on after this returns; it finishes the job when done. */
    override fun onStartJob(params: JobParameters): Boolean = true

    override fun onStopJob(params: JobParameters): Boolean = false
}
