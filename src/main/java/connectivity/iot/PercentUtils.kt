package connectivity.iot

import kotlin.math.round

fun Int.toPercent(): Int {
	// Example: 0x8000 gives 50.0008, rounded to 50; 0xffff gives exactly 100.
	val percent = (this.toFloat() / 0xffff) * 100
	// raw hardware value 0 - 0xffff to percent 0-100
	return round(percent).toInt()
}
