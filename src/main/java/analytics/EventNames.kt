package analytics

import java.util.Locale

// Capitalizes the first character, drops spaces and parentheses and turns hyphens into underscores
fun String.sanitizeName(): String = normalizeName()
/**
 * For example, "sign-up (new)" becomes "Sign_upnew".
 */
private fun String.normalizeName(): String = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() }
  .replace(" ", "")
  .replace("-", "_")
  .replace("(", "")
  .replace(")", "")
