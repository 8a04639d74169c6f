/*
 * Maps the spinner's chosen water point type label to its id and stores it on the given
 * HomeFragment.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class WaterPointItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener{
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val waterPointType = parent.getItemAtPosition(position).toString()
        // A label absent from the map stores null.
        homeFragment.waterPointTypeId = homeFragment.waterPointTypeNameIdList[waterPointType]
    }
}
