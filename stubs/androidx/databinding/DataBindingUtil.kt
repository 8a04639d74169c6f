/*
 * Stand-in for androidx.databinding's runtime, which no registry here serves: only the members the
 * app calls. inflate() inflates the layout and hands its view to the app's own binding class, named
 * after the layout as data binding names it (fragment_profile -> <package>.databinding.FragmentProfileBinding).
 */
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ViewDataBinding(val root: View)

object DataBindingUtil {
    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val view = inflater.inflate(layoutId, parent, attachToParent)
        val name = inflater.context.resources.getResourceEntryName(layoutId)
            .split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        @Suppress("UNCHECKED_CAST")
        return Class.forName("${inflater.context.packageName}.databinding.${name}Binding")
            .getConstructor(View::class.java).newInstance(view) as T
    }
}
