#!/bin/bash
# Merges the AARs' classes into target/classes,
# links the app's and the AARs' resources with aapt2 against Debian's framework-res.apk (API 29),
# writes R for every package, and tells Robolectric where the resources are.
set -euo pipefail
T=target; mkdir -p $T/classes $T/flat $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=""
flats=()
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "../../$j" -x 'META-INF/*' 2>/dev/null || true); done
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    n=$(basename $d); aapt2 compile --dir "$d/res" -o $T/flat/$n.zip; flats+=(-R $T/flat/$n.zip)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  -o $T/resources.ap_ --java $T/generated-sources/r --auto-add-overlay --extra-packages "app.base:app.core.lib.base${pkgs}" \
  "${flats[@]}" -R $T/flat/app.zip
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bokuboku.tool
P
