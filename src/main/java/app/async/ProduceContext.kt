package app.async

/** The context a data producer is called in. */
interface ProduceContext
