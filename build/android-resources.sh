#!/usr/bin/env bash
# Unpacks the AAR libraries and runs Debian's aapt: R.java for the app and the libraries, and the
# resource package (.ap_) that Robolectric loads. Called by Maven in generate-sources with the build dir.
set -euo pipefail
out=$1
app=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=(-S "$app/src/main/res")
packages=()
for aar in "$out"/aars/*/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in "$out"/aars/test/*) classes="$out/test-classes" ;; *) classes="$out/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  case "$aar" in "$out"/aars/test/*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$app/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M "$app/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$app/src/main/assets" \
  -J "$out/generated-sources/r" -F "$out/app.ap_" \
  --extra-packages "$extra" "${res[@]}"
