#!/usr/bin/env bash
# Android glue for a Maven build without Gradle (run by exec-maven-plugin in generate-sources).
#  1. unzip every AAR that maven-dependency-plugin copied to $AAR_FILES into $WORK/x/<name>/
#  2. unzip their classes.jar (+ libs/*.jar) into $CLASSES (= target/classes), so javac and
#     surefire see them like the app's own classes
#  3. run Debian's aapt on src/main/res + every AAR's res/: R.java for the app package and every
#     AAR package (--extra-packages), and a resource apk (resources.arsc + compiled XML +
#     binary manifest + assets) that Robolectric loads
#  4. write com/android/tools/test_config.properties into $TEST_CLASSES for Robolectric
set -euo pipefail
BASEDIR=$1 AAR_FILES=$2 WORK=$3 CLASSES=$4 GEN_SRC=$5 TEST_CLASSES=$6 APP_PACKAGE=$7
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
command -v "$AAPT" >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "needs Debian's aapt, framework-res and unzip: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1; }

X=$WORK/x
rm -rf "$X" "$GEN_SRC"; mkdir -p "$X" "$GEN_SRC" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# 1 + 2
for aar in "$AAR_FILES"/*.aar; do
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# aapt (v1) does not know aapt2's short form <id name="x"/>
sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$X"/*/res/values*/*.xml 2>/dev/null || true

# framework-res.apk in Debian is Android 10 (API 29); androidx.core 1.9 declares android:lStar (API 31).
# A second -I package "android" (id 0x01) adds that one public attribute with its real id.
EXT=$WORK/android-ext
mkdir -p "$EXT/res/values"
printf '<manifest package="android"/>\n' > "$EXT/AndroidManifest.xml"
cat > "$EXT/res/values/public.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
"$AAPT" package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT.apk"

# 3
RES_ARGS=(-S "$BASEDIR/src/main/res")                       # first -S wins: app overrides libraries
for r in "$X"/*/res; do [ -d "$r" ] && RES_ARGS+=(-S "$r"); done
ASSET_ARGS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
PKGS=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X"/*/AndroidManifest.xml | sort -u | { grep -vx "$APP_PACKAGE" || true; } | paste -sd: -)
APK=$WORK/resources.ap_
rm -f "$APK"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -I "$EXT.apk" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN_SRC" --extra-packages "$PKGS" \
  -F "$APK" 2>&1 | { grep -v 'ResourceType W' || true; }
[ -f "$APK" ] && [ -f "$GEN_SRC/${APP_PACKAGE//.//}/R.java" ] || { echo "aapt failed" >&2; exit 1; }

# 4
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
