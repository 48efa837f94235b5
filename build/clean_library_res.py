"""Rewrites a copy of a library's res/ folder into what Debian's aapt (Android 10) reads: drops android:lStar,
expands <macro> values in place, writes <id name> as <item type="id">, drops constraintlayout's repeated
android:translationX/Y/Z and the folders for API 30 and later, writes percent and plain-number dimens as fractions and floats, and turns forward @id references in layouts into @+id."""
import os, re, shutil, sys

res = sys.argv[1]
for d in os.listdir(res):  # folders for Android 11 and later name what this framework lacks
    if re.search(r"-v(3\d|[4-9]\d)\b", d):
        shutil.rmtree(os.path.join(res, d))
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
macros = {}
for path in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
        macros[name] = value.strip()
for path in files:
    text = original = open(path, encoding="utf-8").read()
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'[ \t]*android:lStar="[^"]*"', "", text)
    text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'\s*<attr format="dimension" name="android:translation[XYZ]"/>', "", text)
    text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+)</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', text)
    if os.path.basename(os.path.dirname(path)).startswith("layout"):
        text = text.replace('="@id/', '="@+id/')
    if text != original:
        open(path, "w", encoding="utf-8").write(text)
