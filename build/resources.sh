#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the .aar files copied to <target>/aar,
# puts their classes on the compile path, and has Debian's aapt make R (for the app and for every
# library package) and the resource package that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$gen"
rm -rf "$target/aar-res" "$target/aar-unpacked"
res_args=()
packages=()
for file in "$target"/aar/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aar-unpacked/$name/
    mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        # aapt v1 refuses <id name="x"/>; it takes <item type="id" name="x"/>
        mkdir -p "$target/aar-res/$name"
        cp -r "$aar"res/. "$target/aar-res/$name"
        { grep -rl '<id name=' "$target/aar-res/$name" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res_args+=(-S "$target/aar-res/$name")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$aar"AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.talletia.weather
PROPS
