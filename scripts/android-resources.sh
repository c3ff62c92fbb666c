#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path, then has Debian's aapt make R
# (for the app and for each library package) and the linked resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    dest="$T/classes"
    case "$name" in androidx.test*) dest="$T/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
here=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$here/$T/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=com.belnevo.musix
PROPS
