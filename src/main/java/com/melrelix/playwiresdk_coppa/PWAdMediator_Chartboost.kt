/*
 * Marks Chartboost traffic as child-directed under the COPPA build. This class extends AdMediator,
 * and its configureCoppa override runs the base COPPA setup first, then gives the Chartboost SDK a
 * COPPA consent set to true for the given context. The companion register method hands this class
 * to RallavelSdkManager, keyed by AdNetwork.Chartboost.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.privacy.model.COPPA
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import java.lang.reflect.InvocationTargetException
import mediation.AdMediator

class PWAdMediator_Chartboost : AdMediator() {

    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)
        // The consent goes in after the base setup has run.
        Chartboost.addDataUseConsent(context, COPPA(true))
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
                PWAdMediator_Chartboost::class,
                AdNetwork.Chartboost
            )
        }
    }
}
