/*
 * Holds the views of one draft water point list row, each found by id once when the binding is
 * built, so the row's fields can be filled without repeated lookups.
 */
package com.quabelix.tubewell.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.quabelix.tubewell.R

class ModelDraftWaterPointListItemBinding(root: View) : ViewDataBinding(root) {
    val draftWaterPointLayout: View = root.findViewById(R.id.draft_water_point_layout)
    val tubewellImage: ImageView = root.findViewById(R.id.tubewell_image)
    val geoCodeTv: TextView = root.findViewById(R.id.geo_code_tv)
    val caretakerNameTv: TextView = root.findViewById(R.id.caretaker_name_tv)
    val waterPointTypeTv: TextView = root.findViewById(R.id.water_point_type_tv)
    val installationDateTv: TextView = root.findViewById(R.id.installation_date_tv)
}
