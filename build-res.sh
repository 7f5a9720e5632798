#!/usr/bin/env bash
# Android resource step for a Maven-only build (run by exec-maven-plugin in generate-sources).
#   build-res.sh <basedir> <build dir> <app package> [<code package that also needs an R>]
# Expects maven-dependency-plugin copy-dependencies to have put every runtime AAR into <build dir>/aar-files/
# and the test-only AARs (androidx.test:monitor, espresso-idling-resource from Robolectric) into <build dir>/aar-test-files/.
#  1. extracts each AAR's classes.jar (+ libs/*.jar) into <build dir>/classes, so kotlinc/javac/surefire see them
#  2. runs aapt (Debian's aapt v10 + API 29 framework-res.apk) over app res + every AAR's res -> resources.ap_
#     and R.java for the app package, plus a thin R for every library package that has an R.txt
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; T=$2; PKG=$3; CODE_PKG=${4:-}
AAR=$T/aar
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "build-res.sh: needs Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi
GEN=$T/generated-sources/r
TCFG=$T/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN" "$AAR" "$T/aar-test"; mkdir -p "$GEN" "$T/classes" "$TCFG" "$AAR" "$T/aar-test"

# 0. unzip AARs (only the parts a JVM build needs)
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$AAR/$n" 2>/dev/null || [ $? -eq 11 ]
done
# aapt v10 has no 'navigation' resource type (aapt2-only): stage the app's res with res/navigation*/ moved to
# res/xml*/ and @navigation/ references rewritten to @xml/; R.navigation is re-added below as an alias of R.xml.
APPRES=$T/res-app
rm -rf "$APPRES"; cp -r "$BASE/src/main/res" "$APPRES"
nav_names=()
for nd in "$APPRES"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$APPRES/xml${nd#"$APPRES"/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
if [ ${#nav_names[@]} -gt 0 ]; then
  find "$APPRES" -name '*.xml' -print0 | xargs -0 sed -i -e 's#@navigation/#@xml/#g'
fi
# aapt v10 (aapt1) is stricter than the aapt2 the AARs were built for: patch what it rejects
#  - <attr format="dimension" name="android:translationZ"/> inside declare-styleable ("already been defined")
#  - <id name="x"/> shorthand ("Found tag id where item is expected") -> <item type="id" name="x"/>
find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)" *></id>#<item type="id" name="\1"/>#g'
#  - forward references to ids declared later in the same file ("No resource found ... @id/x") -> @+id/x
find "$AAR" "$APPRES" -path '*/res*/*' ! -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
# test-only AARs: their classes.jar goes on the surefire class path (additionalClasspathElements)
for f in "$T"/aar-test-files/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > "$T/aar-test/$(basename "$f" .aar).jar"
done

res_args=(-S "$APPRES")
pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  # 1. library classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # 2. resources + R package of the library
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -f "$T/classes"/META-INF/*.SF "$T/classes"/META-INF/*.RSA "$T/classes"/META-INF/*.DSA "$T/classes/module-info.class"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

# app res first: with --auto-add-overlay the first -S holding a resource wins, so the app overrides libraries
# (the AARs themselves define no same-named resources, so their alphabetical order does not matter)
cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -I "$FRAMEWORK"
  "${res_args[@]}" "${assets[@]}"
  -J "$GEN"
  -F "$T/resources.ap_")
printf '%q ' "${cmd[@]}" > "$T/aapt-command.txt"
if ! "${cmd[@]}" > "$T/aapt.log" 2>&1; then
  cat "$T/aapt.log" >&2; echo "build-res.sh: aapt failed; command in $T/aapt-command.txt" >&2; exit 1
fi

# R classes for library packages. `aapt --extra-packages` would write a full 2 MB copy of R.java per
# package (~100 MB for ~45 packages); instead each library R.<type> just extends the app's R.<type>:
# library bytecode does getstatic androidx/appcompat/R$id.foo, which the JVM resolves through the superclass.
APP_R="$GEN/${PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
if [ ${#nav_names[@]} -gt 0 ]; then
  {
    echo "  public static final class navigation {"
    for n in $(printf '%s\n' "${nav_names[@]}" | sort -u); do echo "    public static final int $n = xml.$n;"; done
    echo "  }"
    echo "}"
  } > "$APP_R.tail"
  # drop the final closing brace of R and append the navigation alias class
  sed -i '$ d' "$APP_R"; cat "$APP_R.tail" >> "$APP_R"; rm "$APP_R.tail"
fi
[ -n "$CODE_PKG" ] && pkgs+=("$CODE_PKG")
types=$(sed -n 's/^ *public static class \([A-Za-z_]*\) {.*/\1/p' "$APP_R")
for p in "${pkgs[@]}"; do
  [ "$p" = "$PKG" ] && continue
  dir="$GEN/${p//.//}"; mkdir -p "$dir"
  {
    echo "package $p;"
    echo "/** Generated by build-res.sh: library R, all ids come from $PKG.R */"
    echo "public final class R {"
    for ty in $types; do echo "  public static class $ty extends $PKG.R.$ty {}"; done
    echo "}"
  } > "$dir/R.java"
done

# 3. Robolectric build-system API (read by RobolectricTestRunner from the test class path)
cat > "$TCFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
