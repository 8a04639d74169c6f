/*
 * Shared helpers for the Robolectric tests. setUp runs before each test and starts the Python API
 * server at most once per JVM, keeping its address in the tubewell.baseUrl system property.
 * idleUntil drives the main looper until a condition holds. login and dashboard chain
 * LoginActivity into DashboardActivity, and get reads the server directly.
 */
package com.quabelix.tubewell

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.activity.LoginActivity
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** One stand-in server (stubs/api_server.py) for the whole test JVM, and the Android host's part. */
object TestSupport {
    lateinit var baseUrl: String

    fun setUp() {
        System.setProperty("java.vm.name", "Dalvik")
        // If tubewell.baseUrl is already set, whether on the command line or by an earlier setUp,
        // no new server is started.
        if (System.getProperty("tubewell.baseUrl") == null) {
            // Port 0 makes the OS pick a free port; the socket is closed so that the server can
            // bind that port.
            val port = ServerSocket(0).use { it.localPort }
            val server = ProcessBuilder("python3", "stubs/api_server.py", "$port").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            idleUntil { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
            System.setProperty("tubewell.baseUrl", "http://127.0.0.1:$port/api/")
        }
        baseUrl = System.getProperty("tubewell.baseUrl")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    fun idleUntil(millis: Long = 15000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        // Idles the main looper and sleeps 10 ms on each pass, so the default 15000 ms allows
        // about 1500 passes. A last idle follows the loop, and the condition's final value is
        // returned.
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Logs in through LoginActivity and returns the intent it starts. */
    fun login(email: String, password: String): Intent? {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.emailEtId).setText(email)
        login.findViewById<EditText>(R.id.passwordEtId).setText(password)
        login.findViewById<Button>(R.id.loginBtnId).performClick()
        // Stops on either outcome; after a rejected login no activity was started, so the returned
        // intent is null.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null }
        return shadowOf(login).nextStartedActivity
    }

    fun dashboard(intent: Intent = login(EMAIL, PASSWORD)!!): DashboardActivity =
        Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()

    /** What the server serves now, read straight over HTTP. */
    fun get(path: String, token: String): Pair<Int, String> {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Token $token")
        val code = connection.responseCode
        // HttpURLConnection throws if inputStream is read on an error status, so 4xx and 5xx
        // bodies are read from errorStream.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        return code to stream.bufferedReader().readText()
    }

    fun <T : View> View.view(id: Int): T = findViewById(id)

    const val EMAIL = "field1@example.com"
    const val PASSWORD = "tubewell1"
}
