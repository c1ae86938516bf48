#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied into $1/aar, puts their
# classes on the class path ($1/classes) and makes R for the app, com.melvetix and every library
# package with one aapt run into $1/generated-sources/r; the linked resources go to $1/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
gen=$out/generated-sources/r
rm -rf "$gen" "$out/aar-unpacked"
mkdir -p "$gen" "$out/classes" "$out/aar-unpacked"
res=(-S src/main/res)
pkgs=com.melvetix
for aar in "$out"/aar/*.aar; do
  d=$out/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F "$out/resources.ap_"
