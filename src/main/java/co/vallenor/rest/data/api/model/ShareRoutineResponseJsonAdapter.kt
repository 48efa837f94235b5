package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import qv.f_2
import qv.i_2
import qv.o_2
import qv.r_2

class ShareRoutineResponseJsonAdapter(moshi: r_2) : f_2<ShareRoutineResponse>() {
    private val options: i_2.b_2 =
        i_2.b_2.a(
            "token",
        )

    private val stringAdapter: f_2<String> =
        moshi.f(
            String::class.java,
            emptySet(),
            "token"
        )

    /**
     * token is the only property and has no default, so a missing key or a JSON null for it throws
     * instead of producing a response.
     */
    override fun c(reader: i_2): ShareRoutineResponse {
        reader.b()
        var token: String? = null
        while (reader.hasNext()) {
            // Other keys reach the -1 branch and their values are skipped, so extra fields do not
            // fail parsing.
            when (reader.t(options)) {
                -1 -> {
                    reader.F()
                    reader.skipValue()
                }

                0 -> token = stringAdapter.c(reader) ?: throw Util.w(
                    "token",
                    "token",
                    reader
                )
            }
        }
        reader.d()
        return ShareRoutineResponse(
            token = token ?: throw Util.n("token", "token", reader)
        )
    }

    override fun m(writer: o_2, value_: ShareRoutineResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.b()
        writer.o("token")
        stringAdapter.m(writer, value_.token)
        writer.i()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareRoutineResponse)"
}
