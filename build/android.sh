#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the classes of the AARs that
# maven-dependency-plugin copied, makes R and the resource package with Debian's aapt,
# and writes the file through which Robolectric loads the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target

unpack() { # $1: folder of AARs, $2: where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        (cd "$2" && jar xf "$dir/classes.jar")
    done
}
unpack "$t/aar/main" "$t/classes"
unpack "$t/aar/test" "$t/aar/test-classes"

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$t/aar/unpacked/appcompat-v7/res" \
    --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~' \
    -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_merged_resources=$root/src/main/res
android_resource_apk=$t/resources.ap_
android_custom_package=com.zalbero.threedcubelivewallpaper
PROPS
