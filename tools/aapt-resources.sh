#!/usr/bin/env bash
# Android resource + AAR step for a plain-Maven build. Called by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin:build-classpath has written
# target/android/aars.txt (compile+runtime AARs) and target/android/test-aars.txt
# (test-scope AARs), both in Maven class-path order.
#
#  1. extracts every AAR to target/aar/<artifactId-version>/ (once; res patched
#     for aapt v1, see normalize_res)
#  2. stages the app manifest (${applicationId} substituted) and the app res
#     (res/navigation turned into xml + aliases)
#  3. runs Debian's aapt (v1) once over app res + every AAR's res:
#       R.java for the app package and every AAR package (--extra-packages)
#       -> target/generated-sources/r ; resources -> target/android/resources.ap_
#  4. unzips each main AAR's classes.jar (+ libs/*.jar) into target/classes and
#     each test AAR's classes.jar into target/test-classes: Maven never puts
#     type=aar artifacts on a class path itself.
#
# Usage: aapt-resources.sh <basedir> <builddir> <framework-res.apk> <jar-tool> <app-package>
set -euo pipefail

BASEDIR=$1
BUILD=$2
FRAMEWORK=$3
JAR=$4
APP_ID=$5

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
OUT=$BUILD/android
AAR_LIST=$OUT/aars.txt
TEST_AAR_LIST=$OUT/test-aars.txt
AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
APK=$OUT/resources.ap_
STAGED_MANIFEST=$OUT/AndroidManifest.xml
STAGED_RES=$OUT/res-app
CLASSES=$BUILD/classes
TEST_CLASSES=$BUILD/test-classes

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT" "$AAR_DIR" "$CLASSES" "$TEST_CLASSES"

# unzip <zip> <dir>: unzip(1) if installed (fast), else the JDK's jar tool
unzip_to() {
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "$JAR" xf "$1"); fi
}

# a ':'-separated list file -> one path per line (the file has no final newline)
read_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' || true; }

# AAR res is written for aapt2. Rewrite what aapt v1 rejects:
#  - <id name="x"/>                           -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> inside a declare-styleable: drop
#    format= (aapt v1 reads it as a redefinition of the framework attribute)
#  - "@id/x" in layout/menu/xml/... files     -> "@+id/x" (aapt v1 rejects
#    references to ids that are only declared later)
normalize_res() (
  cd "$1"
  find . -path './values*' -name '*.xml' -print0 | while IFS= read -r -d '' f; do
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
  find . -name '*.xml' ! -path './values*' ! -path './raw*' -print0 | while IFS= read -r -d '' f; do
    sed -i -e 's#"@id/#"@+id/#g' "$f"
  done
)

# extract an AAR once (again if the .aar is newer than the stamp); prints its dir
extract() {
  local aar=$1 dir=$AAR_DIR/$(basename "$1" .aar)
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip_to "$aar" "$dir"
    if [ -d "$dir/res" ]; then normalize_res "$dir/res"; fi
    touch "$dir/.stamp"
  fi
  echo "$dir"
}

# unzip an extracted AAR's classes.jar (+ libs/*.jar) into a class directory
copy_classes() {
  local dir=$1 dest=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_to "$j" "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# --- 2a. manifest: substitute ${applicationId}, as Gradle would. Library manifests are NOT merged.
sed -e "s/\${applicationId}/$APP_ID/g" "$MANIFEST" > "$STAGED_MANIFEST"
APP_PKG=$(manifest_package "$STAGED_MANIFEST")

# --- 2b. app res: aapt v1 has no "navigation" resource type.
# res/navigation*/N.xml -> res/xml*/navigation__N.xml plus a values alias
#   <item type="navigation" name="N">@xml/navigation__N</item>
# so @navigation/N (layouts, graphs) and R.navigation.N (code) still exist, and
# Resources.getXml(R.navigation.N) follows the alias to the XML file.
rm -rf "$STAGED_RES" && mkdir -p "$STAGED_RES"
cp -R "$APP_RES"/. "$STAGED_RES"/
for d in "$STAGED_RES"/navigation*; do
  [ -d "$d" ] || continue
  q=${d##*/navigation}                      # qualifiers: "" or e.g. "-v21"
  mkdir -p "$STAGED_RES/xml$q" "$STAGED_RES/values$q"
  alias=$STAGED_RES/values$q/navigation__aliases.xml
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; } > "$alias"
  for f in "$d"/*.xml; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .xml)
    mv "$f" "$STAGED_RES/xml$q/navigation__$n.xml"
    echo "    <item type=\"navigation\" name=\"$n\">@xml/navigation__$n</item>" >> "$alias"
  done
  echo '</resources>' >> "$alias"
  rm -rf "$d"
done
normalize_res "$STAGED_RES"

# --- 1+4. AARs, in class-path order (first -S wins: app res overrides library res)
RES_ARGS=(-S "$STAGED_RES")
PKGS=()
while read -r aar; do
  dir=$(extract "$aar")
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  # an R class for every library whose R.txt is non-empty
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    case " ${PKGS[*]-} " in *" $pkg "*) ;; *) PKGS+=("$pkg") ;; esac
  fi
  copy_classes "$dir" "$CLASSES"
done < <(read_list "$AAR_LIST")

while read -r aar; do
  copy_classes "$(extract "$aar")" "$TEST_CLASSES"
done < <(read_list "$TEST_AAR_LIST")

ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS=(-A "$APP_ASSETS"); fi
EXTRA=$(IFS=:; echo "${PKGS[*]-}")

# --- 3. aapt
rm -rf "$GEN" && mkdir -p "$GEN"
CMD=(aapt package -f -m --auto-add-overlay
     -M "$STAGED_MANIFEST"
     -I "$FRAMEWORK"
     "${RES_ARGS[@]}"
     "${ASSET_ARGS[@]}"
     ${EXTRA:+--extra-packages "$EXTRA"}
     -J "$GEN"
     -F "$APK")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"
"${CMD[@]}"
