/*
 * Shows an animated splash screen while the first event download starts, then opens MainActivity
 * after a fixed delay. Dates that have already passed are cleared before the saved search
 * parameters are read and sent. The callback methods only set two flags, which the delayed
 * runnable reads when it fires and forwards as intent extras.
 */
package com.renvetia.alex.eventsdiscoverynz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.renvetia.alex.eventsdiscoverynz.eventfinda.EventfindaApiConnection
import java.util.Date

class SplashActivity : AppCompatActivity(), EventfindaApiConnection.SetDataCallback {

    private lateinit var eventfindaApiConnection: EventfindaApiConnection

    private val mWaitHandler = Handler()

    private lateinit var runnable: Runnable

    private lateinit var intentMainActivity: Intent

    private var isLoaded = false

    private var isFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_layout)

        val tv = findViewById<TextView>(R.id.text)
        val imgViewLogo: ImageView = findViewById(R.id.splash_screen_logo)

        imgViewLogo.startAnimation(AnimationUtils.loadAnimation(applicationContext,
                                    R.animator.splash_logo_transparency))
        tv.startAnimation(AnimationUtils.loadAnimation(applicationContext,
            R.anim.name_anim))

        intentMainActivity = Intent(this, MainActivity::class.java)
        eventfindaApiConnection = EventfindaApiConnection.getInstance(this)

        val userPreferencesManager = UserPreferencesManager(this)

        // Runs synchronously on this thread, not on a new one, so expired dates are removed before
        // getLatestSearchParameters reads them below.
        UpdateUserPreferences(this).run()

        try {
            eventfindaApiConnection.downloadListOfEvents(null,
                userPreferencesManager.getLatestSearchParameters())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reads isLoaded and isFailed when it runs, not when it is created, so a result that
        // arrives within the 3500 ms wait is passed on and a later one is not.
        runnable = Runnable {
            try{
                intentMainActivity.putExtra("ApiRequestFinished", isLoaded)
                intentMainActivity.putExtra("ApiRequestFailed", isFailed)
                startActivity(intentMainActivity)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Open the main screen after 3500 milliseconds
        mWaitHandler.postDelayed(runnable, 3500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so the delayed start of MainActivity cannot
        // fire after this activity is destroyed.
        mWaitHandler.removeCallbacksAndMessages(null)
    }

    override fun datasetChanged(appendAtTheEnd: Boolean) {
        // Set on any dataset change, whether the data was appended or not.
        isLoaded = true
    }

    override fun failedToLoad() {
        isFailed = true
    }

    override fun eventLoaded() {
    }

    /**
     * Clears a stored date as soon as it is earlier than the current moment, time of day included:
     * a dateTo saved at 09:00 today is cleared when this runs at 10:00.
     */
    class UpdateUserPreferences(context: Context) : Runnable {
        private val userPreferencesManager = UserPreferencesManager(context)
        override fun run() {
            val today = Date()
            val dateTo = userPreferencesManager.getDateTo()
            val dateFrom = userPreferencesManager.getDateFrom()
            if (dateTo != null && dateTo.before(today)){
               userPreferencesManager.setDateTo(null)
            }
            if (dateFrom != null && dateFrom.before(today)){
                userPreferencesManager.setDateFrom(null)
            }

        }
    }
}
