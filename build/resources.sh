#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: unpacks each AAR's classes into target/classes,
# applies the four textual fixes aapt needs to the AARs' resources, packages the resource APK and
# writes the libraries' R classes (the app's own R.java is hand-written and kept), then points
# Robolectric at the manifest, the APK and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=com.fendelia.moviebox.movieboxhd.movie_box
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
rm -rf "$T/aar-res"
res_args=() packages=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$T/classes" && jar xf "$dir/classes.jar")
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && (cd "$T/classes" && jar xf "$lib"); done
  [ -d "$dir/res" ] || continue
  mkdir -p "$T/aar-res" && cp -r "$dir/res" "$T/aar-res/$name"
  find "$T/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  find "$T/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$T/aar-res/$name")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/movie_box.apk" -J "$T/generated-sources/r" \
  --auto-add-overlay --non-constant-id --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R.java is the hand-written one in src/main/java.
rm -f "$T/generated-sources/r/${PKG//.//}/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/movie_box.apk
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
PROPS
