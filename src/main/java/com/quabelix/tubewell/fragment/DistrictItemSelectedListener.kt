/*
 * Stores the chosen district's id on HomeFragment and, when the label maps to an id, asks the
 * fragment to load that district's upazilas.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class DistrictItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val district = parent.getItemAtPosition(position).toString()
        // Drops any intent-supplied district id once the user picks from the spinner.
        homeFragment.intentDistrictId = null
        homeFragment.districtId = homeFragment.districtNameIdList[district]
        // A null id means the label was not in the map, so no upazila fetch runs.
        if(homeFragment.districtId != null) {
            homeFragment.fetchUpazilas(homeFragment.districtId!!)
        }
    }
}
