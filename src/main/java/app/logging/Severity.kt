/*
 * Ordinal order follows the declaration, with Information lowest and Error highest.
 */
package app.logging

enum class Severity {
    Information,
    Warning,
    Error
}
