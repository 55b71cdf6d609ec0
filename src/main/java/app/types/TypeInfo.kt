package app.types

import Ja.c_2
import Ja.n_2

/**
 * Describes a type by its [type] and an optional [typeArgument].
 * When [typeArgument] is present it alone decides equality and hashing; otherwise [type] does.
 */
class TypeInfo(val type: c_2, private val typeArgument: n_2?) {
    override fun equals(other: Any?): Boolean = if (this === other) true else {
        // Infos without type arguments compare by type; otherwise typeArgument alone decides, so
        // different types with equal arguments are equal.
        other is TypeInfo && (if (typeArgument == null && other.typeArgument == null) type == other.type else typeArgument == other.typeArgument)
    }

    override fun hashCode(): Int = typeArgument?.hashCode() ?: type.hashCode()

    override fun toString(): String = "TypeInfo(${typeArgument ?: type})"

}
