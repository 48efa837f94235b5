// Stand-in for colormath's internal matrix helpers (not served by any registry): only the members the app calls.
package colormath

import color.ColorSpaceInfo

/*
 * Matrices are 3x3 FloatArrays in row-major order. Element (x, y) is column x of row y, as
 * colormath indexes them.
 */

/** CAT02 cone response matrix, XYZ to LMS. */
val XYZ_TO_LMS: FloatArray = floatArrayOf(
    0.7328f, 0.4296f, -0.1624f,
    -0.7036f, 1.6975f, 0.0061f,
    0.0030f, 0.0136f, 0.9834f,
)

/** Inverse of XYZ_TO_LMS. */
val LMS_TO_XYZ: FloatArray = inverse(XYZ_TO_LMS)

fun toMatrix(rowMajor: FloatArray): FloatArray = rowMajor

fun matrixElement(m: FloatArray, x: Int, y: Int): Float = m[y * 3 + x]

/** The matrix applied to the vector (v0, v1, v2). */
fun dot(m: FloatArray, v0: Float, v1: Float, v2: Float): FloatArray = floatArrayOf(
    m[0] * v0 + m[1] * v1 + m[2] * v2,
    m[3] * v0 + m[4] * v1 + m[5] * v2,
    m[6] * v0 + m[7] * v1 + m[8] * v2,
)

fun lmsL(v: FloatArray): Float = v[0]
fun lmsM(v: FloatArray): Float = v[1]
fun lmsS(v: FloatArray): Float = v[2]

/** m times diag(v0, v1, v2): column x is scaled by the x-th value. */
fun multiplyDiagonal(m: FloatArray, v0: Float, v1: Float, v2: Float): FloatArray = floatArrayOf(
    m[0] * v0, m[1] * v1, m[2] * v2,
    m[3] * v0, m[4] * v1, m[5] * v2,
    m[6] * v0, m[7] * v1, m[8] * v2,
)

/** The matrix product a times b. */
fun multiply(a: FloatArray, b: FloatArray): FloatArray = FloatArray(9) { i ->
    val row = i / 3
    val col = i % 3
    a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col]
}

/** One rectangular component per letter of the space's name, then alpha. */
fun componentInfo(name: String): List<ColorSpaceInfo> =
    name.map { ColorSpaceInfo(it.toString(), isPolar = false) } + ColorSpaceInfo("alpha", isPolar = false)

private fun inverse(m: FloatArray): FloatArray {
    val a = m[0].toDouble(); val b = m[1].toDouble(); val c = m[2].toDouble()
    val d = m[3].toDouble(); val e = m[4].toDouble(); val f = m[5].toDouble()
    val g = m[6].toDouble(); val h = m[7].toDouble(); val i = m[8].toDouble()
    val det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g)
    return doubleArrayOf(
        e * i - f * h, c * h - b * i, b * f - c * e,
        f * g - d * i, a * i - c * g, c * d - a * f,
        d * h - e * g, b * g - a * h, a * e - b * d,
    ).map { (it / det).toFloat() }.toFloatArray()
}
