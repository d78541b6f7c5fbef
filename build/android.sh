#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that Maven fetched,
# puts their classes on the class path (target/classes), and compiles the app's resources
# with the AARs' resources through Debian's aapt into the resource apk that Robolectric loads,
# generating R for the app and for each library package.
set -e
BASE="$1"; OUT="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR_DIR="$OUT/aar"; GEN="$OUT/generated-sources/r"; CLASSES="$OUT/classes"
mkdir -p "$AAR_DIR" "$GEN" "$CLASSES"

RES_ARGS=(); PACKAGES=()
for aar in "$OUT"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AAR_DIR/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 doesn't read aapt 2's <id> tag, nor a format on an android: attribute.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    # nor a layout's reference to an id that is declared further down.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x "META-INF/*" -d "$CLASSES" 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && PACKAGES+=("$pkg")
done
# Stand-in libraries whose R the code reads.
PACKAGES+=(com.qmuiteam.qmui.arch cn.cyrara.widget.badgeview)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

APK="$OUT/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK"

# Robolectric reads this file from the class path to find the app's resources.
mkdir -p "$CLASSES/com/android/tools"
cat > "$CLASSES/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.obderix.jaldetra
PROPS
