package app.types

import Da.a_2
import Ja.c_2

// Resolves the runtime class of [type] and checks this value against it
infix fun Any.isInstanceOf(type: c_2): Boolean
        = a_2.a(type).isInstance(this)
