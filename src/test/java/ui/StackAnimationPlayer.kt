/*
 * Lets tests see which enter and exit animations ScreenTransitions.applyStackAnimation sets.
 * playStackAnimation applies it to a fresh transaction, commits a PlainFragment into the content
 * view, and reads the transaction's recorded animation ids back by reflection as resource entry
 * names.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.swmansion.rnscreens.Screen
import ui.ScreenTransitions.applyStackAnimation

class PlainFragment : Fragment() {
    /**
     * A bare view is enough; the fragment only needs one for the transaction to have something to
     * animate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(requireContext())
}

/**
 * Adds a fragment with a view under [animation] and returns the names of the enter and exit anim
 * resources the transaction ran with.
 */
fun FragmentActivity.playStackAnimation(animation: Screen.StackAnimation, isOpen: Boolean): Pair<String, String> {
    val transaction = supportFragmentManager.beginTransaction()
    // Applied before the add, so the animations are recorded on the transaction.
    transaction.applyStackAnimation(animation, isOpen)
    transaction.add(android.R.id.content, PlainFragment()).commitNow()
    // mEnterAnim and mExitAnim are private fields of FragmentTransaction holding resource ids;
    // reading them after commitNow shows what the transaction ran with.
    fun name(field: String) = resources.getResourceEntryName(
        FragmentTransaction::class.java.getDeclaredField(field).apply { isAccessible = true }.getInt(transaction))
    return name("mEnterAnim") to name("mExitAnim")
}
