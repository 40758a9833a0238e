#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, builds the native stand-in libMakSekure, encrypts the placeholder theme art into the
# assets, and packages the resources with aapt (R.java and target/resources.ap_ for Robolectric).
# Arguments: <project dir> <java home> <stand-in art key>
set -euo pipefail
base=$1; java_home=$2; key=$3
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/native" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# AARs: classes into target/classes, resources and packages for aapt.
res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# The JNI stand-in for libMakSekure.
gcc -shared -fPIC -DART_KEY="\"$key\"" -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/stubs/native/MakSekure.c" -o "$target/native/libMakSekure.so"

# Assets: the app's own, plus the placeholder art encrypted with the stand-in key (AES/ECB/PKCS5,
# as EncryptedAssetLoader reads it).
rm -rf "$target/assets"; mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
hexkey=$(printf %s "$key" | od -An -tx1 | tr -d ' \n')
(cd "$base/stubs/art" && find . -type f) | while read -r f; do
    mkdir -p "$(dirname "$target/assets/$f")"
    openssl enc -aes-128-ecb -K "$hexkey" -in "$base/stubs/art/$f" -out "$target/assets/$f"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/assets" -0 png -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

# Where Robolectric finds the packaged resources and the manifest.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" \
    "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
