/*
 * Signs a user in against the server and then hands off to the dashboard. A stored token skips the
 * form entirely. Otherwise a tap on the button sends the typed email and password as a User. A
 * successful reply with a body has its token and user id kept in the "loginInfo" preferences
 * before the dashboard opens. Error statuses and network failures are shown as toasts, and the
 * form stays open.
 */
package com.quabelix.tubewell.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.quabelix.tubewell.R
import com.quabelix.tubewell.model.User
import com.quabelix.tubewell.other.Utility
import com.quabelix.tubewell.retrofit.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private lateinit var emailEt: EditText
    private lateinit var passwordEt: EditText
    private lateinit var loginBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A kept token means nobody logged out since the last login, so the dashboard opens at once.
        if (Utility.customSharedPref(this, "loginInfo").getString("token", "") != "") {
            // Returning here skips setContentView, so the login layout is never inflated on this
            // path.
            openDashboard()
            return
        }
        setContentView(R.layout.activity_login)
        initialization()
        onClick()
    }

    private fun onClick() {
        loginBtn.setOnClickListener {
            Utility.hideSoftKeyboard(this)
            login()
        }
    }

    private fun login() {
        // The button stays disabled while the request is in flight, so repeated taps can't send
        // parallel logins; both callbacks enable it again.
        loginBtn.isEnabled = false
        RetrofitClient
            .instance
            .postLoginDetails(User(emailEt.text.toString(), passwordEt.text.toString()))
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    loginBtn.isEnabled = true
                    if (response.isSuccessful) {
                        // A successful reply with no body leaves the user on the form with no
                        // message.
                        if (response.body() != null) {
                            // PostFragment, HomeFragment and SettingsFragment read these two keys.
                            Utility.customSharedPref(this@LoginActivity, "loginInfo").edit()
                                .putString("token", response.body()!!.token)
                                .putInt("userId", response.body()!!.userId)
                                .apply()
                            openDashboard()
                        }
                    } else {
                        Toast.makeText(this@LoginActivity, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    loginBtn.isEnabled = true
                    Toast.makeText(this@LoginActivity, "" + t.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * finish removes the login screen from the back stack, so Back from the dashboard does not
     * return here.
     */
    private fun openDashboard() {
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    private fun initialization() {
        emailEt = findViewById(R.id.emailEtId)
        passwordEt = findViewById(R.id.passwordEtId)
        loginBtn = findViewById(R.id.loginBtnId)
    }
}
