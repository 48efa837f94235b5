#!/bin/bash
# Extracts the AAR libraries (classes and resources) and compiles the app's resources with aapt into R classes
# and the resources APK that Robolectric reads. Called by Maven (generate-sources); works in target/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar and libs/*.jar into one class folder; res/ and manifests kept per library.
if [ ! -f $T/aar-classes/.done ]; then
  rm -rf $T/aar $T/aar-classes && mkdir -p $T/aar $T/aar-classes
  for f in $T/deps/*.aar; do
    n=$(basename "$f" .aar); mkdir -p $T/aar/$n; unzip -o -q "$f" -d $T/aar/$n
    case $n in com.trello.rxlifecycle-components-*) python3 build/jetify.py $T/aar/$n/classes.jar;; esac
    for j in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
      [ -f "$j" ] && unzip -o -q "$j" -d $T/aar-classes || true
    done
  done
  touch $T/aar-classes/.done
fi
if [ ! -f $T/test-aar-classes/.done ]; then   # the test libraries' AARs (Robolectric's androidx.test)
  rm -rf $T/test-aar-classes && mkdir -p $T/test-aar-classes
  for f in $T/test-deps/*.aar; do unzip -o -q -p "$f" classes.jar > $T/test-aar.jar && unzip -o -q $T/test-aar.jar -d $T/test-aar-classes; done
  touch $T/test-aar-classes/.done
fi

# 2. Library resources, cleaned of what aapt (Android 10) can't read (build/clean_library_res.py).
if [ ! -f $T/lib-res/.done ]; then
  rm -rf $T/lib-res && mkdir -p $T/lib-res
  for d in $T/aar/*/; do
    n=$(basename $d)
    case $n in com.android.support.*|com.amplitude.*) continue;; esac   # old support libraries clash with appcompat
    [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
    mkdir -p $T/lib-res/$n && cp -r $d/res $T/lib-res/$n/
    python3 build/clean_library_res.py $T/lib-res/$n/res
    grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2 > $T/lib-res/$n/package
  done
  touch $T/lib-res/.done
fi

# 3. aapt: R for the app, for each R package the code names, and for each library with resources.
mkdir -p $T/generated-sources/r
RES_ARGS=(-S src/main/res)
PKGS=$(tr '\n' ':' < build/r-packages.txt)
for d in $T/lib-res/*/; do RES_ARGS+=(-S $d/res); PKGS+="$(cat $d/package):"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS%:}"
python3 build/add_lstar.py $T/generated-sources/r
mkdir -p $T/assets
