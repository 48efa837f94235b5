/*
 * Implements LoveTagReader by parsing the JSON into a LorviRenTag with one reused Moshi adapter.
 * It then returns either the positive or the negative tag list.
 */
package app.json

import app.di3.MoshiWrapper
import app.mapper.parseJson
import co.vallenor.rest.data.adapter.LorviRenTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class MoshiLoveTagReader private constructor(
    moshi: Moshi,
) : LoveTagReader {
    private val loveTagAdapter: JsonAdapter<LorviRenTag> = moshi.adapter(LorviRenTag::class.java)

    constructor(moshiWrapper: MoshiWrapper) : this(moshiWrapper.moshi)

    override fun parseLoveTags(
        json: String,
        loveTagType: LoveTagType,
    ): List<String>? {
        // The when covers every LoveTagType value, so a new enum value needs a branch here. A null
        // parse result gives null.
        return when (loveTagType) {
            LoveTagType.POSITIVE -> loveTagAdapter.parseJson(json)?.positiveTags
            LoveTagType.NEGATIVE -> loveTagAdapter.parseJson(json)?.negativeTags
        }
    }
}
