/*
 * Decodes a byte range as UTF-8 in one pass. The high bits of each lead byte pick a sequence
 * length, the continuation bytes it needs are checked, and the code point is rebuilt as UTF-16
 * chars. Each malformed, truncated, overlong or surrogate sequence becomes a single U+FFFD.
 */
package app.codec

/**
 * Decodes the bytes in [beginIndex, endIndex) as UTF-8, replacing each malformed sequence with U+FFFD.
 */
fun ByteArray.decodeUtf8(beginIndex: Int = 0, endIndex: Int = size): String {
  // Start and end may be equal, and then the result is an empty string.
  if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
    throw IndexOutOfBoundsException("size=$size beginIndex=$beginIndex endIndex=$endIndex")
  }

  // At most one char is written per byte consumed (four bytes give two), so a buffer the size of
  // the range cannot overflow.
  val chars = CharArray(endIndex - beginIndex)
  var charsSize = 0

  var i = beginIndex
  while (i < endIndex) {
    val b0 = this[i]
    when {
      b0 >= 0 -> {
        chars[charsSize] = b0.toChar()
        charsSize++
        i++

        // Copy the following ASCII run directly.
        while (i < endIndex) {
          val b = this[i]
          if (b < 0) break
          chars[charsSize] = b.toChar()
          charsSize++
          i++
        }
      }

      // This is an arithmetic shift of the signed byte: -2 after shifting by 5 means the top bits
      // are 110, which is a two-byte lead (0xC0–0xDF).
      b0.toInt() shr 5 == -2 -> {
        when {
          endIndex <= i + 1 -> {
            chars[charsSize] = '\ufffd'
            charsSize++
            i++
          }

          else -> {
            val b1 = this[i + 1]
            // A continuation byte must have top bits 10. On failure only the lead is consumed, so
            // the offending byte is decoded again as a new lead.
            if ((b1.toInt() and 192) != 128) {
              chars[charsSize] = '\ufffd'
              charsSize++
              i++
            } else {
              // The XOR constant cancels the lead and continuation marker bits.
              val codePoint = b1.toInt() xor 3968 xor (b0.toInt() shl 6)
              // Values under 128 are overlong: 0xC0 0x80 gives 0 and is replaced, while 0xC3 0xA9
              // gives 0xE9 and is kept. Both bytes are consumed either way.
              if (codePoint < 128) {
                chars[charsSize] = '\ufffd'
              } else {
                chars[charsSize] = codePoint.toChar()
              }
              charsSize++
              i += 2
            }
          }
        }
      }

      // Top bits 1110 mark a three-byte lead.
      b0.toInt() shr 4 == -2 -> {
        when {
          // When too few bytes are left, one replacement covers the lead, plus the next byte if
          // that byte is a continuation.
          endIndex <= i + 2 -> {
            chars[charsSize] = '\ufffd'
            charsSize++
            i += when  {
              endIndex <= i + 1 || (this[i + 1].toInt() and 192) != 128 -> 1
              else -> 2
            }
          }

          else -> {
            val b1 = this[i + 1]
            if ((b1.toInt() and 192) != 128) {
              chars[charsSize] = '\ufffd'
              charsSize++
              i++
            } else {
              val b2 = this[i + 2]
              if ((b2.toInt() and 192) != 128) {
                chars[charsSize] = '\ufffd'
                charsSize++
                i += 2
              } else {
                // The XOR constant cancels the lead and continuation marker bits.
                val codePoint = b2.toInt() xor -123008 xor (b1.toInt() shl 6) xor (b0.toInt() shl 12)
                // A value below 0x800 is overlong, and a lone surrogate is invalid; either one
                // becomes a single replacement for all three bytes.
                if (codePoint < 2048) {
                  chars[charsSize] = '\ufffd'
                  charsSize++
                } else {
                  if (codePoint in Char.MIN_SURROGATE.code..Char.MAX_SURROGATE.code) {
                    chars[charsSize] = '\ufffd'
                    charsSize++
                  } else {
                    chars[charsSize] = codePoint.toChar()
                    charsSize++
                  }
                }
                i += 3
              }
            }
          }
        }
      }

      // Top bits 11110 mark a four-byte lead.
      b0.toInt() shr 3 == -2 -> {
        when {
          endIndex <= i + 3 -> {
            chars[charsSize] = '\ufffd'
            charsSize++
            i += when {
              endIndex <= i + 1 || (this[i + 1].toInt() and 192) != 128 -> 1
              endIndex <= i + 2 || (this[i + 2].toInt() and 192) != 128 -> 2
              else -> 3
            }
          }

          else -> {
            val b1 = this[i + 1]
            if ((b1.toInt() and 192) != 128) {
              chars[charsSize] = '\ufffd'
              charsSize++
              i++
            } else {
              val b2 = this[i + 2]
              if ((b2.toInt() and 192) != 128) {
                chars[charsSize] = '\ufffd'
                charsSize++
                i += 2
              } else {
                val b3 = this[i + 3]
                if ((b3.toInt() and 192) != 128) {
                  chars[charsSize] = '\ufffd'
                  charsSize++
                  i += 3
                } else {
                  // The XOR constant cancels the lead and continuation marker bits.
                  val codePoint = b3.toInt() xor 3678080 xor (b2.toInt() shl 6) xor (b1.toInt() shl 12) xor (b0.toInt() shl 18)
                  // Values past the Unicode maximum (any 0xF5 lead, for example) or below 0x10000
                  // are replaced, so only supplementary code points are split into a pair.
                  if (codePoint > Character.MAX_CODE_POINT) {
                    chars[charsSize] = '\ufffd'
                    charsSize++
                  } else {
                    if (codePoint in Char.MIN_SURROGATE.code..Char.MAX_SURROGATE.code) {
                      chars[charsSize] = '\ufffd'
                      charsSize++
                    } else {
                      if (codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                        chars[charsSize] = '\ufffd'
                        charsSize++
                      } else {
                        if (codePoint == '\ufffd'.code) {
                          chars[charsSize] = '\ufffd'
                          charsSize++
                        } else {
                          // Encode as a UTF-16 surrogate pair.
                          chars[charsSize++] = ((codePoint ushr 10) + 55232).toChar()
                          chars[charsSize++] = ((codePoint and 1023) + Char.MIN_LOW_SURROGATE.code).toChar()
                        }
                      }
                    }
                  }
                  i += 4
                }
              }
            }
          }
        }
      }

      else -> {
        // Stray continuation bytes and leads 0xF8–0xFF each become their own replacement.
        chars[charsSize++] = '\ufffd'
        i++
      }
    }
  }

  // Drops the unused tail of the buffer.
  return chars.concatToString(endIndex = charsSize)
}
