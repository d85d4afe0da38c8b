#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's resource steps: unpacks the AARs that Maven copied to
# target/aars (classes into target/classes), links src/main/res with theirs through Debian's aapt
# into target/resources.ap_ and the app's R, writes one R per library package with the app's
# final ids, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar
GEN=$T/generated-sources/r
rm -rf "$X" "$GEN" "$T/assets" "$T/rtxt"
mkdir -p "$X" "$GEN" "$T/assets" "$T/rtxt" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 refuses three things these AARs hold: <id name=".."/> in values, format= on a
    # re-declared android: attr, and forward "@id/x" references in layouts.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    # The old support library (for OneSignal) repeats androidx core's resources: its R takes
    # androidx's ids.
    case "$d" in */support-*) ;; *) res_args+=(-S "$d/res") ;; esac
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --output-text-symbols "$T/rtxt" -F "$T/resources.ap_"

# One R per library package, holding that library's names with the app's ids.
for d in "$X"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && echo "$pkg $d/R.txt"
done | sort | awk -v gen="$GEN" -v app="$T/rtxt/R.txt" '
  BEGIN {
    while ((getline line < app) > 0) {
      split(line, f, " "); key = f[2] " " f[3]
      val[key] = substr(line, index(line, f[3]) + length(f[3]) + 1); kind[key] = f[1]
    }
  }
  function flush() {
    if (cur == "") return
    path = gen "/" cur; gsub(/\./, "/", path); system("mkdir -p " path); file = path "/R.java"
    print "package " cur ";\n\npublic final class R {" > file
    for (t in types) {
      print "    public static final class " t " {" > file
      printf "%s", body[t] > file
      print "    }" > file
    }
    print "}" > file; close(file)
    delete types; delete body; delete seen
  }
  {
    if ($1 != cur) { flush(); cur = $1 }
    while ((getline line < $2) > 0) {
      split(line, f, " "); key = f[2] " " f[3]
      if (!(key in val) || (key in seen)) continue
      seen[key] = 1; types[f[2]] = 1
      body[f[2]] = body[f[2]] "        public static final " kind[key] " " f[3] " = " val[key] ";\n"
    }
    close($2)
  }
  END { flush() }'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=nl.ralnerel.pubhopper
PROPS
