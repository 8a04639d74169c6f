/*
 * Stores the chosen division's id on HomeFragment and, when the label maps to an id, has the
 * fragment fetch the districts of that division.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class DivisionItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val division = parent.getItemAtPosition(position).toString()
        homeFragment.divisionId = homeFragment.divisionNameIdList[division]
        // An unmapped label leaves divisionId null and skips the district fetch.
        if (homeFragment.divisionId != null) {
            homeFragment.fetchDistricts(homeFragment.divisionId!!)
        }
    }
}
