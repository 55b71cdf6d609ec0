/*
 * Pairs an HTTP Response with the Throwable that caused the failure, both kept private.
 */
package coroutines

import http.Response

class ErrorResult(
    private val response: Response,
    private val cause: Throwable,
)
