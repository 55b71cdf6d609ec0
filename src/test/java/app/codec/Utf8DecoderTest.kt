/*
 * Checks decodeUtf8 on whole arrays and on sub-ranges, its replacement of malformed input with
 * U+FFFD, and its bounds check.
 */
package app.codec

import org.junit.Assert.assertEquals
import org.junit.Test

class Utf8DecoderTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun decodesAndReplacesMalformedSequences() {
        val text = "aé€😀"
        assertEquals(text, text.toByteArray().decodeUtf8())
        // The range is start inclusive and end exclusive: bytes 1 and 2 hold é, after the single
        // byte of a.
        assertEquals("é", text.toByteArray().decodeUtf8(1, 3))
        // Overlong, surrogate and truncated sequences each give one replacement; a stray byte one.
        assertEquals("\ufffd\ufffd\ufffdx\ufffd", bytes(0xC0, 0x80, 0xED, 0xA0, 0x80, 0xF0, 0x9F, 0x98, 'x'.code, 0x80).decodeUtf8())
        assertEquals("\ufffd", bytes(0xE2, 0x82).decodeUtf8())
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun rejectsARangeOutsideTheArray() {
        // End 3 lies past the two-byte array.
        bytes(1, 2).decodeUtf8(1, 3)
    }
}
