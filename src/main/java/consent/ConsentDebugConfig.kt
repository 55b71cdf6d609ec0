/*
 * Bundles UMP debug settings with a flag that ConsentManager reads to decide whether stored
 * consent is reset before each request. The nested builder gathers both values and produces the
 * config in build().
 */
package consent

import android.content.Context
import com.google.android.ump.ConsentDebugSettings

class ConsentDebugConfig(
    val debugSettings: ConsentDebugSettings,
    val debugEnabled: Boolean
) {
    class ConsentSettingsBuilder(context: Context) {
        private val builder = ConsentDebugSettings.Builder(context)
        /**
         * Stays false unless enableDebug is called, so build() alone yields debug settings without
         * triggering the reset.
         */
        private var debugEnabled = false
        
        fun setEeaGeography(): ConsentSettingsBuilder {
            builder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            return this
        }

        fun enableDebug(): ConsentSettingsBuilder {
            debugEnabled = true
            return this
        }
        
        fun build(): ConsentDebugConfig {
            return ConsentDebugConfig(
                debugSettings = builder.build(),
                debugEnabled = debugEnabled
            )
        }
    }
}
