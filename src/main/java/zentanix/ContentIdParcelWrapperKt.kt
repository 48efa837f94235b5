package zentanix

import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.parcelers.ContentIdParcelWrapper

/** Returns this value wrapped in a [ContentIdParcelWrapper]. */
fun ContentId.toParcelWrapper(): ContentIdParcelWrapper =
    ContentIdParcelWrapper(this)
