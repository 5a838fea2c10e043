package results

/** The result a task hands to its consumer. */
class Result
