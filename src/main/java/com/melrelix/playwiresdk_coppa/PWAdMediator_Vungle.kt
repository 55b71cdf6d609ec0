/*
 * Sets Vungle's COPPA status. configureCoppa runs the base AdMediator setup, then calls
 * VunglePrivacySettings.setCOPPAStatus(true), which takes no context. The companion register
 * method passes this class to RallavelSdkManager, keyed by AdNetwork.Vungle.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import com.vungle.ads.VunglePrivacySettings
import java.lang.reflect.InvocationTargetException
import mediation.AdMediator

class PWAdMediator_Vungle : AdMediator() {

    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)
        // This call comes after super, so the base COPPA setup always runs first.
        VunglePrivacySettings.setCOPPAStatus(true)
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
            RallavelSdkManager.registerMediator(PWAdMediator_Vungle::class, AdNetwork.Vungle)
        }
    }
}
