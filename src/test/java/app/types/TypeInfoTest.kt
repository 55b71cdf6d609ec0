/*
 * Checks TypeInfo equality and hashing, where a KType, when present, outranks the class, and
 * checks the infix isInstanceOf test against runtime classes.
 */
package app.types

import kotlin.reflect.typeOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TypeInfoTest {
    @Test
    fun typeArgumentDecidesEqualityWhenPresent() {
        // With no KType, the class alone decides equality.
        assertEquals(TypeInfo(List::class, null), TypeInfo(List::class, null))
        assertNotEquals(TypeInfo(List::class, null), TypeInfo(Set::class, null))
        // Once a KType is present it alone decides: List and Set with the same List<Int> compare
        // equal, and the hash is that KType's hash.
        assertEquals(TypeInfo(List::class, typeOf<List<Int>>()), TypeInfo(Set::class, typeOf<List<Int>>()))
        assertNotEquals(TypeInfo(List::class, typeOf<List<Int>>()), TypeInfo(List::class, typeOf<List<String>>()))
        assertEquals(typeOf<List<Int>>().hashCode(), TypeInfo(Set::class, typeOf<List<Int>>()).hashCode())
    }

    @Test
    fun isInstanceOfChecksTheRuntimeClass() {
        assertTrue("a" isInstanceOf CharSequence::class)
        assertFalse(1 isInstanceOf String::class)
    }
}
