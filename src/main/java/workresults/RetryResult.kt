package workresults

/** A work result asking for the work to be retried later. */
class RetryResult
