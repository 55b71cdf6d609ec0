/*
 * Checks that each styled-attribute table in AttributeResourceIds is sorted in ascending order.
 */
package app.resources

import org.junit.Assert.assertEquals
import org.junit.Test

class ResourceIdsTest {
    @Test
    fun attributeTablesAreInAscendingOrder() {
        // Styled attributes are read by index from a sorted table.
        for (table in listOf(AttributeResourceIds.boxAttrs, AttributeResourceIds.tintAttrs, AttributeResourceIds.pressAttrs,
                AttributeResourceIds.gradientAttrs, AttributeResourceIds.textAttrs, AttributeResourceIds.paddingAttrs)) {
            // The arrays are compared as lists, since array equality in Kotlin is by identity.
            assertEquals(table.sorted(), table.toList())
        }
    }
}
