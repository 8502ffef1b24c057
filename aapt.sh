#!/bin/bash
# Run by Maven (generate-sources): puts each AAR's classes.jar into target/classes, then lets
# Debian's aapt build R.java for the app and every AndroidX package, and target/app.ap_, the
# resource package that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes r aar
res=(-S ../src/main/res)
packages=
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # A library whose R.txt is not empty uses an R class of its own package.
  if [ -s "$d/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  fi
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -m -J r -F app.ap_
