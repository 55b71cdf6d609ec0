/*
 * Flags ironSource as child-directed. configureCoppa runs the base AdMediator setup, then sets the
 * ironSource metadata key is_child_directed. The companion register method passes this class to
 * RallavelSdkManager, keyed by AdNetwork.IronSource.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import com.ironsource.mediationsdk.IronSource
import java.lang.reflect.InvocationTargetException
import mediation.AdMediator

class PWAdMediator_IronSource : AdMediator() {

    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)
        // The value is given as the string "true", not as a boolean, and it is set only after the
        // base setup.
        IronSource.setMetaData("is_child_directed", "true")
    }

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
            RallavelSdkManager.registerMediator(
                PWAdMediator_IronSource::class,
                AdNetwork.IronSource
            )
        }
    }
}
