/*
 * A single release call; what it frees is up to each implementer.
 */
package pool

/** Something that holds resources until [dispose] releases them. */
interface Disposable {
    fun dispose()
}
