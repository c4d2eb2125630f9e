#!/bin/bash
# Run by Maven in generate-sources, after copy-dependencies put the AARs and the apklib in target/android/{main,test}.
# Puts the AARs' classes on the class path (test-only AARs on the test one), unpacks the pulltorefresh apklib
# (its src is a source root), runs aapt for R and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD t=$PWD/target a=$PWD/target/android
rm -rf "$a/x" "$a/gen" "$a/pulltorefresh"
mkdir -p "$a/x" "$a/gen" "$t/classes" "$t/test-classes/com/android/tools"

jars_into() { # $1: unpacked AAR, $2: class output dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

res=() pkgs=()
[ -d src/main/res ] && res=(-S src/main/res)
for f in "$a"/main/*.aar; do
  d=$a/x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  jars_into "$d" "$t/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
for f in "$a"/test/*.aar; do
  [ -e "$f" ] || continue
  d=$a/x/test-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  jars_into "$d" "$t/test-classes"
done

unzip -qo "$a"/main/com.github.chrisbanes.pulltorefresh.library-*.apklib -d "$a/pulltorefresh"
res+=(-S "$a/pulltorefresh/res")
pkgs+=(com.handmark.pulltorefresh.library)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt extra packages: $extra"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$a/gen" --extra-packages "$extra" -F "$a/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_custom_package=com.ixratix.dzw
PROPS
