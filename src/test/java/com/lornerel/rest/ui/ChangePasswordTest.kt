package com.lornerel.rest.ui

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import co.vallenor.rest.data.api.model.Login
import hatch.api.client.ApiResult
import co.vallenor.rest.data.api.service.MemberService
import co.vallenor.rest.data.api.service.signUp
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.idle
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Change password: a signed-in member enters the current and a new password on ChangePasswordActivity and saves;
 * the backend stand-in then signs them in with the new password only. A wrong current password is refused with the
 * screen's error, and a failed update leaves no loading dialog behind it. Through the app's Application, Koin modules and ApiGateway.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** What the backend says to signing in as the member with [password]: "success", or the error's code. */
    private fun signIn(password: String): String = runBlocking {
        val answer = (GlobalContext.get().get<MemberService>().login(Login("cy@example.com", password)) as ApiResult.Success).data
        if (answer.isSuccess) "success" else answer.errorCode!!
    }

    @Test
    fun newPasswordReplacesTheOldAndAWrongCurrentOneIsRefused() {
        StandIns.prepare()
        signUp("Cy", "cy@example.com", "secret-9")
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        fun save(current: String, new: String, screen: ChangePasswordActivity = activity) {
            screen.findViewById<TextView>(R.id.current_pwd)!!.text = current
            screen.findViewById<TextView>(R.id.new_pwd)!!.text = new
            screen.findViewById<android.view.View>(R.id.change_pwd)!!.performClick()
        }

        save("not-mine", "fresh-10")
        var error: DialogFragment? = null
        awaitTrue {
            error = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment?
            error?.dialog?.isShowing == true
        }
        assertEquals(activity.getString(R.string.incorrect_password_error),
            error!!.dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("success", signIn("secret-9"))
        error!!.dismiss()
        idle()

        save("secret-9", "fresh-10")
        awaitTrue { signIn("fresh-10") == "success" }
        assertEquals("1001", signIn("secret-9"))

        // The session has ended on the backend: the update fails, and the loading dialog gives way to the error.
        val again = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        StandIns.restartBackend()
        save("fresh-10", "fresher-11", again)
        awaitTrue { (again.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment?)?.dialog?.isShowing == true }
        idle()
        assertEquals(null, again.supportFragmentManager.findFragmentByTag(LoadingDialogFragment.TAG))
    }
}
