#!/usr/bin/env bash
# Makes R (for the app and every library package) and the resource package that Robolectric loads,
# with Debian's aapt, and puts each unpacked AAR's classes on the class path. Run by Maven
# (generate-sources), from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aars/*/*.aar $t/test-aars/*/*.aar; do
  [ "$aar" -nt "$(dirname "$aar")/classes.jar" ] && unzip -qo "$aar" -d "$(dirname "$aar")"
done
res=() pkgs=()
for aar in $t/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  unzip -qo "$aar/classes.jar" -d $t/classes
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes; done
done
for aar in $t/test-aars/*/; do unzip -qo "$aar/classes.jar" -d $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
