#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources) from the project root.
# Unpacks each .aar that maven-dependency-plugin copied to target/aars: its classes go to
# target/classes, its res/ to aapt. One aapt call then makes R for the app, com.torvavel and every
# library package, and the resource apk that Robolectric reads through test_config.properties.
# Argument 1: the framework-res.apk that aapt links against.
set -euo pipefail
framework=$1
target=target
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() packages=(com.torvavel)
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know <id name="x"/> in values files.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/app.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.alberio.vincent.daily
PROPS
