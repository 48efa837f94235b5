/*
 * Checks that Days.describe picks the everyday, weekdays and weekends strings for those masks and
 * otherwise lists short day names in order.
 */
package app.program

import android.content.Context
import com.lornerel.rest.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DaysTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun describesATimersDaysAsEverydayWeekdaysWeekendsOrAList() {
        assertEquals(context.getString(R.string.everyday), Days.fromHex("7F").describe(context))
        assertEquals(context.getString(R.string.weekdays), Days.fromHex("3E").describe(context))
        assertEquals(context.getString(R.string.weekends), Days.fromHex("41").describe(context))
        // 0A has bits 1 and 3 set and reads "M, W", so bit 0 is Sunday through bit 6 Saturday. By
        // the same mapping 41 is Su and Sa, and 3E is M to F.
        assertEquals("M, W", Days.fromHex("0A").describe(context))
        assertEquals("Su, M, Tu, W, Th, F", Days.fromHex("3F").describe(context))
    }
}
