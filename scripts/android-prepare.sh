#!/usr/bin/env bash
# Android build step for Maven (called by maven-antrun-plugin in generate-sources):
# puts each AAR's classes on the class path (unpacked into target/classes), links the app's
# res/ with every AAR's res/ through Debian's aapt into R classes (one per R package) and the
# packaged resources that Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
T="$1"
ROOT="$(pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"

stamp="$T/android/aars.stamp"
listing=$(ls "$T/aar-files" "$T/test-aar-files" 2>/dev/null)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$listing" ]; then
  rm -rf "$T/aars" "$T/test-aars"
  for kind in aars test-aars; do
    src="$T/aar-files"; [ $kind = test-aars ] && src="$T/test-aar-files"
    for a in "$src"/*.aar; do
      [ -f "$a" ] || continue
      n=$(basename "$a" .aar); mkdir -p "$T/$kind/$n"; unzip -qo "$a" -d "$T/$kind/$n"
    done
  done
  for d in "$T"/aars/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'; done
  done
  for d in "$T"/test-aars/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-test-classes" -x 'META-INF/*'
  done
  # this aapt refuses <id name=.../> in values/: write it as <item type="id" .../>
  find "$T/aars" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">\s*</id>#<item type="id" name="\1"/>#g' {} +
  echo "$listing" > "$stamp"
fi

# R packages: the app's own (listed in res-packages.txt) and each AAR's manifest package
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
pkgs=$(grep -v '^#' scripts/res-packages.txt | tr '\n' ' ')
resargs=()
[ -d src/main/res ] && resargs+=(-S src/main/res)
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resargs+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs $p"
  fi
done
extra=$(echo $pkgs | tr ' ' '\n' | grep -v "^$APP_PKG\$" | sort -u | tr '\n' ':' | sed 's/:$//')
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resargs[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
  --custom-package "$APP_PKG" --extra-packages "$extra"
# R classes that stand in the source with fixed ids keep them
for f in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/r/$f"; done

mkdir -p "$T/android/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$( [ -d src/main/assets ] && echo "$ROOT/src/main/assets" || echo "$T/android/assets")
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
