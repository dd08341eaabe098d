#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes.jar goes into
# target/classes (androidx.test's monitor, a test library, into target/test-classes), and their
# res/ folders go with src/main/res through Debian's aapt into R classes (app, library and every
# AAR package) and target/resources.ap_, the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/generated-sources/r $out/classes $out/test-classes
extra=kr.cylevia.recognitionlib
res=()
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    classes=$out/classes
    case "$dir" in */androidx.test.monitor-*) classes=$out/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  fi
  # androidx twins of the support libraries define the same attributes again: the support
  # libraries' resources stand for both (R classes are still made for every package)
  case "$dir" in
    */androidx.*) ;;
    *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
  extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay \
  -J $out/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -F $out/resources.ap_
