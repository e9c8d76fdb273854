#!/usr/bin/env bash
# Android steps of the Maven build (exec-maven-plugin, phase generate-sources).
# 1. unpack each AAR copied to target/aar-files/{main,all} into target/aar/<name>/
# 2. expand its classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes)
# 3. aapt (v1, Debian) over src/main/res + every AAR res/: R.java for the app and each library
#    package with resources (one id space) and target/resources.ap_ for Robolectric
# usage: android-prep.sh <basedir> <build dir>
set -euo pipefail
BASE=$1; TARGET=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
AARS="$TARGET/aar"; APK="$TARGET/resources.ap_"; GEN="$TARGET/generated-sources/r"
mkdir -p "$AARS" "$TARGET/classes" "$TARGET/test-classes"

for aar in "$TARGET"/aar-files/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$AARS/$name"
  if [ -e "$TARGET/aar-files/main/$name.aar" ]; then dest=$TARGET/classes; else dest=$TARGET/test-classes; fi
  [ -e "$dir/.unpacked" ] && [ ! "$aar" -nt "$dir/.unpacked" ] && [ -e "$dest/.aar-$name" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  rm -rf "$dir/jni" "$dir/lint.jar" "$dir/annotations.zip" "$dir/aidl"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qq -o "$jar" -d "$dest"
  done
  rm -rf "$dest/META-INF"
  # AAR resources are written for aapt2; aapt (v1) rejects three forms, so rewrite them:
  #  <id name="x"/> -> <item type="id" name="x"/>;  "@id/z" before "@+id/z" defines it -> "@+id/z";
  #  <attr format="..." name="android:y"/> inside a declare-styleable -> <attr name="android:y"/>
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
      -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g' {} +
  fi
  touch "$dir/.unpacked" "$dest/.aar-$name"
done

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=("$BASE/src/main/assets")
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$0" -ot "$APK" ] && [ -z "$(find "$BASE/src/main/res" \
     "$BASE/src/main/AndroidManifest.xml" "$AARS" "${ASSETS[@]}" -newer "$APK" -print -quit)" ]; then
  echo "android-prep: resources up to date"; exit 0
fi
RES=(-S "$BASE/src/main/res"); PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -e "$TARGET/aar-files/main/$(basename "$d").aar" ] || continue   # main-code AARs only
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  RES+=(-S "$d/res"); PKGS+=("$pkg")
done
rm -rf "$GEN"; mkdir -p "$GEN"
A=(); [ ${#ASSETS[@]} -gt 0 ] && A=(-A "${ASSETS[0]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" "${RES[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$APK"
echo "android-prep: R for the app + ${#PKGS[@]} library packages: ${PKGS[*]}"
