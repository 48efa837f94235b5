package com.lornerel.rest.feature.resetPassword

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui2.AlertDialogFragment
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.service.MemberService
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.base.deeplink.RHBDeepLinkingActivity
import com.lornerel.rest.createAccount
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.startFollowing
import hatch.api.client.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import usecase.ResetPassword

/**
 * Reset password from the emailed link: after the forgot-password request the backend stand-in issues a token; the
 * link /reset-password?token=... goes through RHBDeepLinkingActivity to ResetPasswordActivity, the member enters a new
 * password, and afterwards only the new one signs in. Through the app's Application, Koin modules and MemberService.
 */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** What the backend says to signing in as the member with [password]: "success", or the error's code. */
    private fun signIn(password: String): String = runBlocking {
        val answer = (GlobalContext.get().get<MemberService>().login(Login("dee@example.com", password)) as ApiResult.Success).data
        if (answer.isSuccess) "success" else answer.errorCode!!
    }

    @Test
    fun theEmailedLinkSetsANewPasswordThatAloneSignsIn() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        createAccount("dee@example.com", "secret-11", "Dee")
        // What the forgot-password screen asks for; the stand-in keeps the token its email would carry.
        assertTrue(runBlocking { GlobalContext.get().get<ResetPassword>().resetPassword("dee@example.com") })
        val token = StandIns.backend.resetTokenFor("dee@example.com")!!

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/reset-password?token=$token"))
            .setPackage(app.packageName)
        assertEquals(RHBDeepLinkingActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val screen = startFollowing(link)
        assertEquals(ResetPasswordActivity::class.java, screen.javaClass)
        screen.findViewById<TextView>(R.id.passwordEditText)!!.text = "fresh-12"
        screen.findViewById<android.view.View>(R.id.changePasswordButton)!!.performClick()

        var dialog: AlertDialog? = null
        awaitTrue {
            dialog = (screen as ResetPasswordActivity).supportFragmentManager
                .findFragmentByTag(AlertDialogFragment.TAG).let { it as DialogFragment? }?.dialog as AlertDialog?
            dialog?.isShowing == true
        }
        assertEquals(app.getString(R.string.password_changed_message),
            dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("success", signIn("fresh-12"))
        assertEquals("1001", signIn("secret-11"))

        dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        awaitTrue { screen.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
