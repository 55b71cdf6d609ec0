/*
 * Holds one load's optional banner width, orientation and targeting; setTargeting returns this for
 * chaining, and passing null clears the targeting.
 */
package adnetwork

/**
 * Parameters of one load: the adaptive banner width and orientation and the load's targeting.
 */
class AdLoadParams {
    var width: Int? = null
    var orientation: Int? = null
    private var targeting: Map<String, Any>? = null

    fun getTargeting(): Map<String, Any>? = targeting

    fun setTargeting(targeting: Map<String, String>?): AdLoadParams {
        this.targeting = targeting
        return this
    }
}
