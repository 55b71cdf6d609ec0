/*
 * Registers PWAdMediator_Pangle with RallavelSdkManager under the Pangle network value through the
 * companion register call; the class adds nothing to AdMediator itself.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork as MediationNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import mediation.AdMediator
import java.lang.reflect.InvocationTargetException

class PWAdMediator_Pangle : AdMediator() {
    companion object {
        /**
         * These checked exceptions are declared so that Java callers of register must catch or
         * rethrow them.
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun register(context: Context) {
            RallavelSdkManager.registerMediator(PWAdMediator_Pangle::class, MediationNetwork.Pangle)
        }
    }
}
