/*
 * Holds Android helpers for prompting the user to enable high-accuracy location, opening private
 * SharedPreferences, hiding the soft keyboard and converting date strings. The location check
 * builds its own Play services client, asks for a settings verdict and disconnects in the
 * callback, leaving any dialog answer to the calling Activity's onActivityResult. Each converter
 * parses with one SimpleDateFormat pattern and formats with another, using the device's default
 * locale for day and month names.
 */
package com.quabelix.tubewell.other

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.SharedPreferences
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

object Utility {

    /**
     * Arrives back in the calling Activity's onActivityResult as the request code once the user
     * answers the location dialog.
     */
    private const val requestCodeForLocationSettings = 1
    /**
     * Shared by the three date methods. A failed parse empties it, so the call returns "".
     */
    private var date = ""

    // location request handler
    fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // 30 * 1000 gives 30,000 ms between updates; the fastest interval below works out to
        // 10,000 ms.
        locationRequest.interval = 30 * 1000.toLong()
        locationRequest.fastestInterval = 10 * 1000.toLong()
        val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
        // Tells the settings check that location is required, which changes how the resolution
        // dialog is presented.
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                // The client serves only this one check, so it is released as soon as the verdict
                // arrives.
                googleApiClient.disconnect()
                val status = result.status
                // Success and any other status code fall through with no action.
                when (status.statusCode) {
                    // The context must be an Activity here, or the cast below throws
                    // ClassCastException, which the catch does not handle.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(context as Activity, requestCodeForLocationSettings)
                        } catch (e: IntentSender.SendIntentException) {
                            Toast.makeText(context, "PendingIntent unable to execute request.", Toast.LENGTH_LONG).show()
                        }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                        Toast.makeText(context, "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    // Return Custom Shared Preference for sharing data
    fun customSharedPref(context: Context, name: String): SharedPreferences {
        // The same name returns the same preferences file, private to this app, so callers share
        // data by agreeing on a name.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token to use, so nothing is hidden.
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Converts dashed day-month-year to the display form, e.g. "05-03-2021" to "Fri, 5 Mar, 2021";
     * parsing is lenient, so "32-01-2021" rolls over to 1 February.
     */
    fun standardDateFormatDMY(inputDateString: String?): String {
        val spf = java.text.SimpleDateFormat("dd-MM-yyyy")
        val spf2 = java.text.SimpleDateFormat("EEE, d MMM, yyyy")
        try {
            date = spf2.format(spf.parse(inputDateString))
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            date = ""
        }
        return date
    }

    /**
     * Reverses the display form into year-month-day, e.g. "Fri, 5 Mar, 2021" to "2021-03-05"; the
     * day and month names must match the default locale to parse.
     */
    fun dateFormatYMD(inputDateString: String?): String{
        val spf2 = java.text.SimpleDateFormat("EEE, d MMM, yyyy")
        val spf = java.text.SimpleDateFormat("yyyy-MM-dd")
        try {
            date = spf.format(spf2.parse(inputDateString))
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            date = ""
        }
        return date
    }

    /**
     * Gives the same display output as standardDateFormatDMY but from year-month-day input, e.g.
     * "2021-03-05" to "Fri, 5 Mar, 2021".
     */
    fun dateFormatDMY(inputDateString: String?):String{
        val spf = java.text.SimpleDateFormat("yyyy-MM-dd")
        val spf2 = java.text.SimpleDateFormat("EEE, d MMM, yyyy")
        try {
            date = spf2.format(spf.parse(inputDateString))
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            date = ""
        }
        return date
    }
}
