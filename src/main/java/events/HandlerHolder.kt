package events

import gesture.rotation.GestureHandler

/** Carries the handler whose state and values an emitted gesture event reports. */
class HandlerHolder(val handler: GestureHandler)
