#!/usr/bin/env bash
# Unpacks each library aar (classes into target/classes) and runs aapt once over the app's and the
# libraries' resources, writing R for every package and the packed resources for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r src/main/assets
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
  dir="target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd target/classes && jar xf "../../$jar")
  done
  rm -rf target/classes/META-INF
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$extra"
