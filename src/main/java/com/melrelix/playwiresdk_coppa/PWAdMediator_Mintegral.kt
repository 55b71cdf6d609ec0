/*
 * Turns on Mintegral's COPPA mode. configureCoppa runs the base AdMediator setup, then gets the
 * Mintegral SDK instance through MBridgeSDKFactory and sets its COPPA status to true for the given
 * context. The companion register method hands this class to RallavelSdkManager, keyed by
 * AdNetwork.Mintegral.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import java.lang.reflect.InvocationTargetException
import mediation.AdMediator

class PWAdMediator_Mintegral : AdMediator() {

    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)
        // Unlike the Vungle call, this setter needs the context that configureCoppa receives.
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, true)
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
            RallavelSdkManager.registerMediator(PWAdMediator_Mintegral::class, AdNetwork.Mintegral)
        }
    }
}
