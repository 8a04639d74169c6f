/*
 * Builds the settings screen, with a language row that only shows a coming-soon toast and a logout
 * row that opens a confirmation dialog. onCreateView inflates the binding, looks up the rows,
 * reads the saved token, sets the toolbar and icon, then attaches click handlers, so views and
 * token are ready before any click. Confirming logout posts the token to the server; on success
 * the loginInfo preferences are cleared and LoginActivity starts in a fresh task, otherwise the
 * row is re-enabled and the error is toasted. The logout row's enabled flag also serves as the
 * in-flight guard for that request.
 */
package com.quabelix.tubewell.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.quabelix.tubewell.R
import com.quabelix.tubewell.activity.LoginActivity
import com.quabelix.tubewell.databinding.FragmentSettingsBinding
import com.quabelix.tubewell.model.DefaultResponse
import com.quabelix.tubewell.other.Utility
import com.quabelix.tubewell.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : Fragment() {
    private lateinit var settingsBinding: FragmentSettingsBinding

    // variables
    private lateinit var selectLanguageLayout: ConstraintLayout
    private lateinit var logoutLayout: ConstraintLayout
    private lateinit var selectLanguageTv: TextView
    private lateinit var changeLanguageTv: TextView
    private lateinit var logoutTv: TextView
    /**
     * Token read from the loginInfo preferences; keeps its empty initial value when no activity is
     * attached.
     */
    private var token: String? = ""

    /**
     * The call order matters: initialization assigns the lateinit views before setDrawableIcon and
     * onClick touch them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container != null) {
            bindingInit(inflater, container)
        }
        val viewGroup = settingsBinding.root

        initialization(viewGroup)
        getSharedPrefValue()
        setCustomToolbar()
        setDrawableIcon()
        onClick()

        return viewGroup
    }

    private fun getSharedPrefValue(){
        if(activity != null){
            // Falls back to an empty string when no token has been saved.
            token = Utility.customSharedPref(activity!!, "loginInfo").getString("token", "")
        }
    }
    private fun onClick() {
        selectLanguageRLayoutClickListener()
        logoutRLayoutClickListener()
    }

    private fun logoutRLayoutClickListener() {
        logoutLayout.setOnClickListener {
            alertDialogLogout()
        }
    }
    private fun alertDialogLogout(){
        if(activity != null){
            // A new dialog with the logout_pop_up view is built on each click; it is not
            // cancelable, so only Yes or No closes it.
            val alertDialog: AlertDialog = AlertDialog.Builder(activity).create()
            val view = layoutInflater.inflate(R.layout.logout_pop_up, null)
            val yesBtn: Button = view.findViewById(R.id.yesBtnId)
            val noBtn: Button = view.findViewById(R.id.noBtnId)
            yesBtn.setOnClickListener {
                // Checking the row's enabled flag stops repeated Yes taps from sending a second
                // logout while one is pending.
                if (logoutLayout.isEnabled) logout(alertDialog)
            }
            noBtn.setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.setView(view)
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }

    private fun logout(alertDialog: AlertDialog){
        // Blocks the settings row and Yes while a request is pending; both error paths turn it back on.
        logoutLayout.isEnabled = false
        // Sends the token prefixed with "Token ", so abc becomes "Token abc"; the call runs
        // asynchronously and Retrofit delivers the callbacks on Android's main thread.
        RetrofitClient
            .instance
            .postLogoutDetails("Token $token")
            .enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    // The success path leaves the logout row disabled.
                    if (response.isSuccessful) {
                        if(activity != null) {
                            alertDialog.dismiss()
                            // Clears every saved login value, the token included, before opening
                            // the login screen.
                            Utility.customSharedPref(activity!!, "loginInfo").edit().clear().apply()
                            // NEW_TASK combined with CLEAR_TASK discards the current task's back
                            // stack, so Back cannot return here.
                            startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        }

                    } else {
                        logoutLayout.isEnabled = true
                        if(activity != null) {
                            // The toast shows the raw text of the server's error body.
                            Toast.makeText(activity, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    // A network or conversion failure re-enables the row so the user can retry.
                    logoutLayout.isEnabled = true
                    if(activity != null) {
                        Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }
    private fun selectLanguageRLayoutClickListener() {
        selectLanguageLayout.setOnClickListener {
            if(activity != null) {
                // Selecting a language is not implemented; the row only shows a coming-soon
                // message.
                Toast.makeText(activity, activity!!.getText(R.string.coming_soon_toast_text), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setDrawableIcon(){
        setLogoutTvIcon()
    }
    private fun setLogoutTvIcon(){
        if(activity != null){
            // The icon goes in the third of the left, top, right, bottom slots, drawn at its
            // intrinsic size.
            logoutTv.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(activity!!, R.drawable.logout_icon),
                null
            )
        }
    }
    private fun setCustomToolbar() {
        if(activity != null){
            (activity as AppCompatActivity).setSupportActionBar(settingsBinding.toolbarId)
        }
    }

    /**
     * The lateinit fields are assigned from the inflated root, so this runs before any listener or
     * icon setup.
     */
    private fun initialization(parentView: View) {
        selectLanguageLayout = parentView.findViewById(R.id.select_language_layout)
        logoutLayout = parentView.findViewById(R.id.logout_layout)

        selectLanguageTv = parentView.findViewById(R.id.select_language_tv)
        changeLanguageTv = parentView.findViewById(R.id.change_language_tv)

        logoutTv = parentView.findViewById(R.id.logout_tv)
    }

    private fun bindingInit(inflater: LayoutInflater, container: ViewGroup) {
        settingsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)
    }
}
