package calvalor

import app.moment.CueMoment
import app.moment.RestoreMomentsViewModel
import app.moment.UnwindMomentViewModel
import k60.a_2
import k60.b_2

/**
 * Passes these three classes to b_2.b in this order on every call.
 */
class calvalor_ViewModelKeysProvider2 : Function0<a_2> {
    override fun invoke(): a_2 = b_2.b(
    listOf(
        CueMoment::class,
        UnwindMomentViewModel::class,
        RestoreMomentsViewModel::class))
}
