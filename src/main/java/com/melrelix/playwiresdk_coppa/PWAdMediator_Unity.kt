/*
 * Registers Unity under the COPPA build. There is no configureCoppa override, so the class relies
 * only on AdMediator's COPPA setup and sets no Unity-specific flag.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import java.lang.reflect.InvocationTargetException
import mediation.AdMediator

class PWAdMediator_Unity : AdMediator() {
    companion object {
        /**
         * Register the mediator
         * @param context the Application context
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun register(context: Context) {
            // Registers the class itself, not an instance, keyed by AdNetwork.Unity.
            RallavelSdkManager.registerMediator(PWAdMediator_Unity::class, AdNetwork.Unity)
        }
    }
}
