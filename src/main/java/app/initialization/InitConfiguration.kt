package app.initialization

/**
 * Options of SdkInitializer.initialize; it has none yet, and the default is what callers pass.
 */
class InitConfiguration
