/*
 * Both inputs may be null, and the untyped result may be null too.
 */
package app.data

import app.async.ProduceContext

/** Makes new data from an optional scope and context. */
interface DataProducer {
    fun produce(dataScope: DataScope?, context: ProduceContext?): Any?
}
