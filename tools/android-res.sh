#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that Maven copied to
# <build dir>/aar, puts their classes beside the app's classes, and compiles the app's resources
# together with theirs through Debian's aapt into R.java and resources.ap_. aapt v1 does not
# read the "<id>" tag of newer library values, so those lines are rewritten to "<item type=id>".
set -euo pipefail
cd "$(dirname "$0")/.."
out="${1:-target}"
aar="$out/aar"; mkdir -p "$out/classes" "$out/generated-sources/r" "$out/res"
res=(); pkgs=()
for f in "$aar"/*.aar; do
  d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out/classes"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
done
IFS=:; extra="${pkgs[*]}"; unset IFS
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/res/resources.ap_"
