package http

/** An HTTP response: its status code and body text. */
class Response(val statusCode: Int, val body: String)
