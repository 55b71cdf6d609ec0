package app.types

import kotlin.reflect.KClass

// Resolves the runtime class of [type] and checks this value against it
infix fun Any.isInstanceOf(type: KClass<*>): Boolean
        = type.java.isInstance(this)
