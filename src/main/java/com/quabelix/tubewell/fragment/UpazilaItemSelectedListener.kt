/*
 * Stores the chosen upazila's id on HomeFragment and, when the label maps to an id, has the
 * fragment fetch the unions of that upazila.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class UpazilaItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val upazila = parent.getItemAtPosition(position).toString()
        // Drops any intent-supplied upazila id once the user chooses.
        homeFragment.intentUpazilaId = null
        homeFragment.addressUpazilaId = homeFragment.addressUpazilaNameIdList[upazila]
        // An unmapped label leaves the id null and skips the union fetch.
        if(homeFragment.addressUpazilaId != null){
            homeFragment.fetchUnions(homeFragment.addressUpazilaId!!)
        }
    }

}
