#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin): everything Gradle's Android plugin would do
# before compiling, with Debian's aapt.
#  1. links the sources the build compiles (src/main/java and stubs/, less build/excluded-sources.txt)
#     into target/src-main;
#  2. unpacks the AARs that maven-dependency-plugin copied into target/aars(-test): their classes into
#     target/(test-)classes, their res into target/aar-res with the fixes aapt 1 needs;
#  3. runs aapt over src/main/res and the AARs' res: target/resources.ap_ and R for com.coloros.relax;
#  4. writes R for every AAR package and every other R package the code names (build/GenR.java).
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
fwres=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$t/src-main"
mkdir -p "$t/src-main"
cp -rs "$root/src/main/java/." "$t/src-main/"
[ -d stubs ] && cp -rs "$root/stubs/." "$t/src-main/"
{ grep -v '^\s*#' build/excluded-sources.txt || true; } | awk 'NF {print $1}' | while read -r f; do
  rm -f "$t/src-main/${f#src/main/java/}"
done

# 2. AARs
unpack() {  # $1 = aar dir, $2 = classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # aapt 1 reads what aapt2 writes, with three fixes
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    mkdir -p "$2"
    if [ ! -f "$2/.unpacked2-$name" ]; then
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
      touch "$2/.unpacked2-$name"
    fi
  done
}
unpack "$t/aars" "$t/classes"
if [ -d "$t/aars-test" ]; then  # test-only AARs: those not already among the runtime ones
  for a in "$t"/aars/*.aar; do rm -f "$t/aars-test/$(basename "$a")"; done
  unpack "$t/aars-test" "$t/test-classes"
fi

# 3. aapt
res_args=(-S src/main/res)
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
rm -rf "$t/generated-r" && mkdir -p "$t/generated-r" "$t/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$fwres" \
  "${res_args[@]}" "${asset_args[@]}" -J "$t/generated-r" --output-text-symbols "$t/aapt" \
  -F "$t/resources.ap_"

# 4. R classes
java build/GenR.java "$t/aapt/R.txt" "$t/aar" "$t/src-main" "$t/generated-r"
cp -r "$t/generated-r/." "$t/src-main/"
