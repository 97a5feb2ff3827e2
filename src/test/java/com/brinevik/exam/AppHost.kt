package com.brinevik.exam

import android.app.Activity
import android.content.Intent
import com.brinevik.exam.ui.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host for `mvn test -Dtest=AppHost`: starts the exam-service stand-in, launches the app
 * through its launcher and prints the screen it reaches with the texts on it.
 */
class AppHost : ExamTestBase() {

    @Test
    fun launch() {
        var activity: Activity = start(SplashActivity::class.java)
        var intent: Intent? = shadowOf(activity.application).nextStartedActivity
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = shadowOf(activity.application).nextStartedActivity
        }
        waitFor { true }
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }
}
