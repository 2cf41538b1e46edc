#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's and the libraries' resources with
# Debian's aapt2 into target/android/resources.ap_, generating R for the app and every library.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
flat=$target/android/flat
rm -rf "$target/android" "$target/generated-sources/r"
mkdir -p "$flat" "$target/aar/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
packages=()
links=()
unpack() { # aar, classes folder
  local aar=$1 out=$2 dir
  dir=$target/aar/unpacked/$(basename "$aar" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$flat/$(basename "$dir").zip"
    links+=("$flat/$(basename "$dir").zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
args=()
while IFS= read -r z; do args+=(-R "$z"); done < <(printf '%s\n' "${links[@]}" | sort)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --min-sdk-version 21 \
  --auto-add-overlay "${args[@]}" -R "$flat/app.zip" -A "$base/src/main/assets" \
  --java "$target/generated-sources/r" --extra-packages "$extra" \
  --output-text-symbols "$target/android/R.txt" -o "$target/android/resources.ap_"
