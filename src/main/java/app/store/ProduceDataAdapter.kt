/*
 * Adapts a lambda to DataProducer: produce runs it with the data scope as receiver and ignores the
 * context.
 */
package app.store

import app.async.ProduceContext
import app.data.DataProducer
import app.data.DataScope

class ProduceDataAdapter(
  private val produceNewData: DataScope?.() -> Any?
) : DataProducer {

  override fun produce(dataScope: DataScope?, context: ProduceContext?): Any? {
    return produceNewData(dataScope)
  }
}
