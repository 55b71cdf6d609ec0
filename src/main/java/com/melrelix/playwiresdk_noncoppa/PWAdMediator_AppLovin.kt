/*
 * Adds nothing to AdMediator. register gives the class reference, not an instance, to
 * RallavelSdkManager under AdNetwork.AppLovin, and @Throws declares reflection exceptions for Java
 * callers.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.melrelix.playwiresdk.AdNetwork
import com.melrelix.playwiresdk.RallavelSdkManager
import mediation.AdMediator
import java.lang.reflect.InvocationTargetException

class PWAdMediator_AppLovin: AdMediator() {
    companion object {
        @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun register(context: Context) {
            RallavelSdkManager.registerMediator(PWAdMediator_AppLovin::class, AdNetwork.AppLovin)
        }
    }
}
