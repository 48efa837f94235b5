"""Gives the generated R classes the android:lStar entry of the ColorStateListItem styleable, which aapt (Android 10)
can't name: androidx.core reads R.styleable.ColorStateListItem_android_lStar whenever it inflates a colour state list.
The attribute id is the framework's (android.R.attr.lStar, API 31); the other indices shift to keep the array sorted."""
import pathlib
import re
import sys

LSTAR = 0x01010647
ARRAY = re.compile(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)")
FIELD = re.compile(r"public static final int ColorStateListItem_(\w+) = (\d+);")

for path in pathlib.Path(sys.argv[1]).rglob("R.java"):
    text = path.read_text()
    match = ARRAY.search(text)
    if not match or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", match.group(2))]
    at = sum(1 for v in ids if v < LSTAR)
    ids.insert(at, LSTAR)
    text = text[:match.start()] + match.group(1) + "\n            " + ", ".join("0x%08x" % v for v in ids) + "\n        " \
        + match.group(3) + "\n        public static final int ColorStateListItem_android_lStar = %d;" % at + text[match.end():]
    text = FIELD.sub(lambda m: m.group(0) if m.group(1) == "android_lStar" or int(m.group(2)) < at
                     else "public static final int ColorStateListItem_%s = %d;" % (m.group(1), int(m.group(2)) + 1), text)
    path.write_text(text)
