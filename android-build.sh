#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (one folder each, so that AARs with one
# file name stay apart), puts their classes.jar on the class path (target/classes) and runs aapt
# once: R for the app and each AAR with resources, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aars && mkdir -p $t/aars $t/classes $t/generated-sources/r
res=(); pkgs=()
for aar in $(cd $t/aar-files && find . -name '*.aar' | sort); do
  d=$t/aars/${aar%.aar}
  mkdir -p "$d" && unzip -q -o "$t/aar-files/$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
