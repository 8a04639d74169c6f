/*
 * Shows the user's water point entries in a pull-to-refresh list, in either a final mode or a
 * draft mode, with a button that toggles between them. onCreateView binds the views, reads the
 * starting mode and nav selection from the hosting DashboardActivity, loads the saved token, and
 * then starts a load. Each load is two chained network calls: first the water point types, then
 * the final or draft entries sent with the token. The entries and the types are then handed to the
 * matching adapter. The list fields live on the fragment and are reused on every load and refresh.
 */
package com.quabelix.tubewell.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.quabelix.tubewell.R
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.adapter.DraftWaterPointAdapter
import com.quabelix.tubewell.adapter.FinalWaterPointAdapter
import com.quabelix.tubewell.model.AnotherTubewell
import com.quabelix.tubewell.model.WaterPoint
import com.quabelix.tubewell.other.Utility
import com.quabelix.tubewell.retrofit.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostFragment : Fragment() {

    private lateinit var parentView: View
    private lateinit var noDataFoundLayout: ConstraintLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitleTv: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var materialFinalDraftBtn: MaterialButton

    private var waterPointTypeList = ArrayList<WaterPoint>()
    private var tubewellList = ArrayList<AnotherTubewell>()
    private var finalWaterPointList = ArrayList<AnotherTubewell>()
    private var draftWaterPointList = ArrayList<AnotherTubewell>()

    private var token = ""
    private var isDraft = false
    /**
     * fetchWaterPointTypeData compares against these to pick which list to fetch.
     */
    private var finalWaterPoint = "finalWaterPoint"
    private var draftWaterPoint = "draftWaterPoint"

    private var selectedItemId: Int? = null


    /**
     * The order matters. initialization must run first because every later step uses its lateinit
     * views, and getSharedPrefValue must run before fetchWaterPointData because the second request
     * puts the token in its header.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.fragment_post, container, false)
        initialization(parentView)
        highlightedBottomNavigation()
        getSharedPrefValue()
        setCustomToolbar()
        fetchWaterPointData()
        onClick()

        return parentView
    }

    private fun highlightedBottomNavigation() {
        // This only asks the activity to change the bottom navigation selection when the post item
        // is not already the selected one.
        if(selectedItemId == null || selectedItemId != R.id.navigationPostId){
            setSelectedItemId(R.id.navigationPostId)
        }
    }

    /**
     * The isDraft flag read in initialization picks the starting mode. The button is labelled with
     * the other mode, so it names what a tap will switch to.
     */
    private fun fetchWaterPointData() {
        if (!isDraft) {
            getFinalWaterPointData(finalWaterPoint)

            materialFinalDraftBtn.text = activity!!.getText(R.string.draft_text)
            val toolbarTitle = activity!!.getText(R.string.final_water_point_text)
            customToolbar(toolbarTitle)
        } else {
            getDraftWaterPointData(draftWaterPoint)

            materialFinalDraftBtn.text = activity!!.getText(R.string.final_text)
            val toolbarTitle = activity!!.getText(R.string.draft_water_point_text)
            customToolbar(toolbarTitle)
        }
    }

    private fun onClick() {
        materialFinalDraftBtnClickListener()
    }

    private fun materialFinalDraftBtnClickListener() {
        // The button label names the list it switches to
        materialFinalDraftBtn.setOnClickListener {

            // The check compares against the literal "Draft", so it relies on the label set from
            // R.string.draft_text reading exactly that.
            if (materialFinalDraftBtn.text == "Draft") {

                // Label and title are updated only while attached, but the reload below runs
                // either way.
                if (activity != null) {
                    materialFinalDraftBtn.text = activity!!.getText(R.string.final_text)
                    val toolbarTitle = activity!!.getText(R.string.draft_water_point_text)
                    customToolbar(toolbarTitle)
                }

                getDraftWaterPointData(draftWaterPoint)

            } else {

                if (activity != null) {
                    materialFinalDraftBtn.text = activity!!.getText(R.string.draft_text)
                    val toolbarTitle = activity!!.getText(R.string.final_water_point_text)
                    customToolbar(toolbarTitle)
                }

                getFinalWaterPointData(finalWaterPoint)

            }
        }
    }

    /**
     * If the key is missing, the token defaults to "", which still yields a header of "Token ".
     */
    private fun getSharedPrefValue() {
        if (activity != null) {
            val sharedPref = Utility.customSharedPref(activity!!, "loginInfo")
            token = sharedPref.getString("token", "")!!
        }
    }

    /**
     * Each call replaces the swipe listener, so pulling to refresh reloads whichever mode was
     * chosen most recently. It then loads once right away.
     */
    private fun getFinalWaterPointData(waterPointType: String) {

        swipeRefreshLayout.setOnRefreshListener {
            fetchWaterPointTypeData(waterPointType)
        }

        fetchWaterPointTypeData(waterPointType)
    }

    /**
     * This is the first stage of every load. The types list it fetches is passed on to the second
     * stage, so both adapters receive the types along with the entries.
     */
    private fun fetchWaterPointTypeData(waterPointType: String) {

        // The spinner is turned off only by the failure paths here or by the second-stage
        // callbacks.
        swipeRefreshLayout.isRefreshing = true

        waterPointTypeList.clear()

        val call = RetrofitClient.instance.getWaterPoints()
        call.enqueue(object : Callback<List<WaterPoint>> {

            override fun onFailure(call: Call<List<WaterPoint>>, t: Throwable) {
                swipeRefreshLayout.isRefreshing = false
                if (activity != null) {
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<List<WaterPoint>>, response: Response<List<WaterPoint>>) {

                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // This reassigns the field to the list from the response. The clear above
                        // only empties the previous list object.
                        waterPointTypeList = response.body() as ArrayList<WaterPoint>

                        // The tag decides which second request runs. A tag equal to neither
                        // constant fetches the types and then does nothing more.
                        if (waterPointType == finalWaterPoint) {
                            fetchFinalWaterPointData(waterPointTypeList)
                        } else if (waterPointType == draftWaterPoint) {
                            fetchDraftWaterPointData(waterPointTypeList)
                        }

                    }
                } else {
                    if (activity != null) {
                        swipeRefreshLayout.isRefreshing = false
                        // On an HTTP error, the raw error body text is shown as the toast message.
                        Toast.makeText(activity!!, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })

    }


    /**
     * This is the final-mode second stage. It requests every entry for the user and keeps only the
     * non-draft ones.
     */
    private fun fetchFinalWaterPointData(waterPointTypeList: ArrayList<WaterPoint>) {

        swipeRefreshLayout.isRefreshing = true

        tubewellList.clear()

        // The header is formed by prefixing the token, so a token abc is sent as "Token abc".
        val call = RetrofitClient.instance.getWaterPointList("Token $token")
        call.enqueue(object : Callback<List<AnotherTubewell>> {
            override fun onFailure(call: Call<List<AnotherTubewell>>, t: Throwable) {
                swipeRefreshLayout.isRefreshing = false
                if (activity != null) {
                    Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<List<AnotherTubewell>>, response: Response<List<AnotherTubewell>>) {

                swipeRefreshLayout.isRefreshing = false

                // Clearing before filling means repeated refreshes do not pile up duplicate
                // entries in the adapter's list.
                finalWaterPointList.clear()

                if (response.isSuccessful) {
                    if (response.body() != null) {

                        tubewellList = response.body() as ArrayList<AnotherTubewell>

                        // The filter drops every entry flagged as a draft. For example, if 5
                        // entries come back and 2 are drafts, 3 are shown.
                        for (item in tubewellList) {
                            if (!item.isDraft) {
                                finalWaterPointList.add(item)
                            }
                        }

                        // With nothing to show, the list is hidden and the no-data layout takes
                        // its place. The else branch reverses this.
                        if (finalWaterPointList.size == 0) {
                            recyclerView.visibility = View.GONE
                            noDataFoundLayout.visibility = View.VISIBLE
                        } else {
                            noDataFoundLayout.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            // If the fragment is no longer attached, the adapter stays null, and
                            // setting it removes whatever the list was showing.
                            var adapter: RecyclerView.Adapter<*>? = null
                            if (activity != null) {
                                adapter = FinalWaterPointAdapter(activity!!, finalWaterPointList, waterPointTypeList)
                            }
                            recyclerView.adapter = adapter
                        }
                    }
                } else {
                    swipeRefreshLayout.isRefreshing = false
                    if (activity != null) {
                        Toast.makeText(activity!!, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })


    }

    /**
     * This mirrors getFinalWaterPointData but with the draft tag, so both the swipe action and the
     * immediate load go down the draft branch.
     */
    private fun getDraftWaterPointData(waterPointType: String) {

        swipeRefreshLayout.setOnRefreshListener {
            fetchWaterPointTypeData(waterPointType)
        }

        fetchWaterPointTypeData(waterPointType)
    }

    /**
     * This is the draft-mode second stage. It uses the draft endpoint and copies every returned
     * entry without filtering.
     */
    private fun fetchDraftWaterPointData(waterPointTypeList: ArrayList<WaterPoint>) {

        swipeRefreshLayout.isRefreshing = true

        tubewellList.clear()

        // The same "Token " header form is used as in the final request.
        val call = RetrofitClient.instance.getWaterPointDraftList("Token $token")
        call.enqueue(object : Callback<List<AnotherTubewell>> {
            override fun onFailure(call: Call<List<AnotherTubewell>>, t: Throwable) {
                swipeRefreshLayout.isRefreshing = false
                if (activity != null) {
                    Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<List<AnotherTubewell>>, response: Response<List<AnotherTubewell>>) {

                swipeRefreshLayout.isRefreshing = false

                // As in the final branch, the list is cleared so each response fully replaces the
                // previous contents.
                draftWaterPointList.clear()

                if (response.isSuccessful) {
                    if (response.body() != null) {
                        tubewellList = response.body() as ArrayList<AnotherTubewell>

                        for (item in tubewellList) {
                            draftWaterPointList.add(item)
                        }

                        // An empty draft list swaps in the no-data layout in the same way as the
                        // final mode.
                        if (draftWaterPointList.size == 0) {
                            recyclerView.visibility = View.GONE
                            noDataFoundLayout.visibility = View.VISIBLE
                        } else {
                            noDataFoundLayout.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                            var adapter: RecyclerView.Adapter<*>? = null
                            if (activity != null) {
                                adapter = DraftWaterPointAdapter(activity!!, draftWaterPointList, waterPointTypeList)
                            }
                            recyclerView.adapter = adapter
                        }
                    }
                } else {
                    swipeRefreshLayout.isRefreshing = false
                    if (activity != null) {
                        Toast.makeText(activity!!, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })


    }


    /**
     * The views here are looked up in the inflated fragment layout. The activity is cast to
     * DashboardActivity, so the fragment assumes it is hosted by that activity.
     */
    private fun initialization(parentView: View) {
        noDataFoundLayout = parentView.findViewById(R.id.no_data_found_layout)
        toolbar = parentView.findViewById(R.id.toolbarId)
        toolbarTitleTv = parentView.findViewById(R.id.toolbarTitleTvId)
        swipeRefreshLayout = parentView.findViewById(R.id.swipeRefreshLayoutId)
        // These three colors set the refresh spinner's color sequence.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorBlack, R.color.colorDeepBlue)
        recyclerView = parentView.findViewById(R.id.recyclerViewId)
        if (activity != null) {
            recyclerView.layoutManager = LinearLayoutManager(activity!!)
        }
        materialFinalDraftBtn = parentView.findViewById(R.id.materialFinalDraftBtnId)
        // This flag is read only here, once per view creation. Later switches between modes are
        // driven by the button label instead.
        isDraft = (activity as DashboardActivity).isDraft()
        // The current bottom navigation selection is stored for highlightedBottomNavigation to
        // compare against.
        selectedItemId = (activity as DashboardActivity).bottomNavigationView.selectedItemId
    }

    /**
     * This always sets the final-mode title, whichever mode fetchWaterPointData chose just before
     * it.
     */
    private fun setCustomToolbar() {
        if (activity != null) {
            val toolbarTitle = activity!!.getText(R.string.final_water_point_text)
            customToolbar(toolbarTitle)
        }
    }

    /**
     * The fragment's toolbar is installed as the activity's action bar, and the title is written
     * into the custom title TextView.
     */
    private fun customToolbar(toolbarTitle: CharSequence) {
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            toolbarTitleTv.text = toolbarTitle
        }
    }

    /**
     * The selection is changed through the DashboardActivity's bottom navigation view.
     */
    private fun setSelectedItemId(id: Int) {
        (activity as DashboardActivity).bottomNavigationView.setSelectedItemId(id)
    }

}
