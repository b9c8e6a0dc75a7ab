#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
#  - unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: classes.jar
#    and libs/*.jar go to target/classes (main) or target/aar-test-classes (test only), res/ to a fixed
#    copy under target/aar-res, the manifest package to aapt's --extra-packages;
#  - links src/main/res and the libraries' res/ with Debian's aapt against framework-res.apk,
#    writing the R classes to target/generated-sources/r and the resource apk to target/res.ap_;
#  - writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
base="$1"
target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" \
         "$target/generated-sources/r" "$target/assets"
packages="cn.com.heaton.blelibrary"
res_args=()

unpack() { # $1 = aar file, $2 = class output directory
  local aar="$1" out="$2" name work
  name=$(basename "$aar" .aar)
  work="$target/aar-unpacked/$name"
  if [ ! -f "$work/.done" ] || [ "$aar" -nt "$work/.done" ]; then
    rm -rf "$work"; mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    touch "$work/.done"
  fi
  if [ -f "$work/classes.jar" ]; then unzip -q -o "$work/classes.jar" -d "$out"; fi
  for jar in "$work"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
}

for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  unpack "$aar" "$target/classes"
  work="$target/aar-unpacked/$name"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    dest="$target/aar-res/$name"
    rm -rf "$dest"; cp -r "$work/res" "$dest"
    # aapt v1 reads neither <id name=".."/> nor format on android: attributes (libraries.md §3).
    find "$dest" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$dest")
  fi
done

for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  if [ -f "$target/aars/main/$(basename "$aar")" ]; then continue; fi
  unpack "$aar" "$target/aar-test-classes"
done

# Every @+id in any res folder, declared once, so forward @id references resolve.
ids="$target/aar-res/_ids/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$target/aar-res" --include='*.xml' 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"

aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$target/aar-res/_ids" \
  --extra-packages "$packages" \
  -I "$framework" \
  -F "$target/res.ap_" 2> "$target/aapt.log" || { cat "$target/aapt.log" >&2; exit 1; }
grep -v 'libpng warning' "$target/aapt.log" >&2 || true

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/res.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.obvera.client
EOF
