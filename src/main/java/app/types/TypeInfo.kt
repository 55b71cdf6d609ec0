package app.types

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Describes a type by its [type] and an optional [typeArgument].
 * When [typeArgument] is present it alone decides equality and hashing; otherwise [type] does.
 */
class TypeInfo(val type: KClass<*>, private val typeArgument: KType?) {
    override fun equals(other: Any?): Boolean = if (this === other) true else {
        // Infos without type arguments compare by type; otherwise typeArgument alone decides, so
        // different types with equal arguments are equal.
        other is TypeInfo && (if (typeArgument == null && other.typeArgument == null) type == other.type else typeArgument == other.typeArgument)
    }

    override fun hashCode(): Int = typeArgument?.hashCode() ?: type.hashCode()

    override fun toString(): String = "TypeInfo(${typeArgument ?: type})"

}
