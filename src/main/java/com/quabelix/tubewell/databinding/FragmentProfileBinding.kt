/*
 * Wraps the profile layout's root and finds its toolbar once, when the binding is built.
 */
package com.quabelix.tubewell.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import com.quabelix.tubewell.R

class FragmentProfileBinding(root: View) : ViewDataBinding(root) {
    val toolbarId: Toolbar = root.findViewById(R.id.toolbarId)
}
