package media

/** What a session request is made from. */
class Request
