#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts each unpacked AAR's classes.jar into the class
# output, links the app's res with every AAR's res through Debian's aapt, and writes R for the app,
# for com.garvotia.hopes.cura.staging and for each library package, plus Robolectric's resource apk.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=com.garvotia.hopes.cura.staging:androidx.media
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # attributes that API 29's framework-res lacks (core 1.9's colour state lists name android:lStar)
    # and <id> tags, which Debian's aapt reads only as <item type="id">
    [ -f "$dir/res/values/values.xml" ] && sed -i -e '/name="android:lStar"/d' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
  fi
  out="$target/aar-classes"
  [ "$name" = monitor ] && out="$target/test-classes"
  # the old support library (for hellocharts) also ships some of androidx core's classes: core's,
  # unpacked before it, stay
  keep=o
  [ "$name" = support-compat ] && keep=n
  if [ ! -e "$dir/.unpacked" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q$keep "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$out"; done
    touch "$dir/.unpacked"
  fi
  [ "$name" = monitor ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # support-compat's res are core's and appcompat's again (aapt refuses its enum attrs twice):
    # its R names them all the same
    [ "$name" = support-compat ] || res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
cp -r "$target/aar-classes/." "$target/classes/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$fw" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package com.garvotia.hopes.cura --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garvotia.hopes.cura
PROPS
