package com.brinevik.exam

import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.LoginActivity
import com.brinevik.exam.ui.MainActivity
import com.brinevik.exam.ui.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/** The launcher opens Login when signed out and Main when signed in. */
class StartTest : ExamTestBase() {

    @Test
    fun signedOutOpensLogin() {
        val splash = start(SplashActivity::class.java)
        next(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInOpensMain() {
        signIn()
        val splash = start(SplashActivity::class.java)
        next(splash, MainActivity::class.java)
    }
}
