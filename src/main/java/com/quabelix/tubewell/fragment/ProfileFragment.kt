/*
 * Inflates the profile layout through data binding and installs its toolbar as the hosting
 * activity's support action bar.
 */
package com.quabelix.tubewell.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quabelix.tubewell.R
import com.quabelix.tubewell.databinding.FragmentProfileBinding

class ProfileFragment : Fragment() {
    private lateinit var profileBinding: FragmentProfileBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // bindingInit is the only place profileBinding is assigned, so reading its root below
        // requires a non-null container.
        if (container != null) {
            bindingInit(inflater, container)
        }

        val viewGroup = profileBinding.root

        setCustomToolbar()

        return viewGroup
    }
    private fun setCustomToolbar() {
        // The cast requires the host activity to be an AppCompatActivity.
        if(activity != null){
            (activity as AppCompatActivity).setSupportActionBar(profileBinding.toolbarId)
        }
    }

    private fun bindingInit(inflater: LayoutInflater, container: ViewGroup) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        profileBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)
    }
}
