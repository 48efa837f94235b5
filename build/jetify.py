"""Points a pre-AndroidX library's class files at the AndroidX classes, in place (what Jetifier does for Gradle
builds): rewrites the support-library names in each class file's constant pool. Used by build/prepare.sh for
rxlifecycle-components 1.0, whose RxAppCompatActivity the legacy Java screens extend.
Usage: python3 build/jetify.py CLASSES_JAR"""
import struct, sys, zipfile

NAMES = [("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"),
         ("android/support/v7/app/AppCompatDialogFragment", "androidx/appcompat/app/AppCompatDialogFragment"),
         ("android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"),
         ("android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"),
         ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
         ("android/support/annotation/", "androidx/annotation/")]
# bytes taken by each constant-pool entry kind other than UTF-8 (tag included)
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}


def jetify(data):
    out, count, i, k = bytearray(data[:10]), struct.unpack(">H", data[8:10])[0], 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length].decode("utf-8", "surrogatepass")
            for old, new in NAMES:
                text = text.replace(old, new)
            encoded = text.encode("utf-8", "surrogatepass")
            out += bytes([1]) + struct.pack(">H", len(encoded)) + encoded
            i += 3 + length
        else:
            out += data[i:i + SIZES[tag]]
            i += SIZES[tag]
            k += tag in (5, 6)  # long and double take two slots
        k += 1
    return bytes(out + data[i:])


jar = sys.argv[1]
with zipfile.ZipFile(jar) as z:
    entries = [(e, z.read(e)) for e in z.infolist()]
with zipfile.ZipFile(jar, "w") as z:
    for e, data in entries:
        z.writestr(e, jetify(data) if e.filename.endswith(".class") else data)
