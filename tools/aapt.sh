#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and makes R (the app's and the libraries')
# and the resource package that Robolectric loads, with Debian's aapt.
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$root/src/main/res")
packages=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}"
    [ -d "$aar" ] || unzip -qqo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true
    [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$out/classes"
    # the support library is there for refresh-layout-kernel's classes; androidx holds its resources
    if [[ "$aar" != */com.android.support.* ]] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    --custom-package com.brinevik.exam --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.brinevik.exam
PROPS
