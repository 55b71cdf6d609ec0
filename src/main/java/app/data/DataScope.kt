package app.data

/** The scope a producer reads from when it makes new data. */
interface DataScope
