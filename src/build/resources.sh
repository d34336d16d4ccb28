#!/usr/bin/env bash
# Opens the AARs that Maven copied out: each one's classes join the app's (or the tests') classes,
# and its res/ goes to aapt, which makes R for the app and for androidx.appcompat and the resource
# apk that Robolectric reads. androidx.core's R is the given one in src/main/java.
set -e
res=()
open() {
    mkdir -p "$2"
    for aar in "$AAR_DIR/$1"/*.aar; do
        dir=${aar%.aar}
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar" && cd "$2" && jar xf "$dir/classes.jar")
        [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    done
}
open main "$CLASSES"
open test "$TEST_CLASSES"
mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" "${res[@]}" -I "$FRAMEWORK_RES" \
    -J "$R_DIR" -F "$RESOURCE_APK" --extra-packages androidx.appcompat
