/*
 * The value is fixed at construction, and EnvironmentProbe's accessors read it directly.
 */
package app.tango.security;

/**
 * A value the environment suppliers read, null when the probe found none.
 */
final class ProbeContext {

    ProbeContext(Object value) {
        this.value = value;
    }

    final Object value;
}
