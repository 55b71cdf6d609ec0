/*
 * Each ad request obtains its RequestKey through this single method.
 */
package adtracking

/** Hands out the request keys that link the analytics events of one ad request. */
interface SessionProvider {
    fun createRequestKey(): RequestKey
}
