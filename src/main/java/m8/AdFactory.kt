package m8

/**
 * Supplies native ad views to a PWNativeView.
 */
interface AdFactory
