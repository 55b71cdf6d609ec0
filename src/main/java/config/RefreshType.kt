/*
 * Enumerates four refresh modes, each carrying its lowercase string in the value property.
 */
package config

internal enum class RefreshType {
    No {
        override val value = "no"
    },
    Auto {
        override val value = "auto"
    },
    Manual {
        override val value = "manual"
    },
    Hybrid {
        override val value = "hybrid"
    };
    abstract val value: String
}
