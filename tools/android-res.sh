#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, merges their classes into target/aar-classes.jar, rewrites their resources into a form
# that Debian's aapt (v1) accepts, and runs aapt to make the R classes and the resource APK that
# Robolectric loads (see the README).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars/x $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools

# 1. unpack each AAR once
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar)
  [ -d "$T/aars/x/$n" ] || unzip -q -o "$aar" -d "$T/aars/x/$n"
done

# 2. one jar with every AAR's classes
if [ ! -f $T/aar-classes.stamp ] || [ -n "$(find $T/aars -maxdepth 1 -name "*.aar" -newer $T/aar-classes.stamp)" ]; then
  rm -rf $T/aar-classes-tmp && mkdir -p $T/aar-classes-tmp
  for j in $T/aars/x/*/classes.jar $T/aars/x/*/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes-tmp -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  jar cf $T/aar-classes.jar -C $T/aar-classes-tmp .
  rm -rf $T/aar-classes-tmp; touch $T/aar-classes.stamp
fi

# 3. library resources, rewritten for aapt v1
pkgs="com.vallelix.feature.ui"
sflags=()
fresh=$([ -f $T/aar-res.stamp ] && [ -z "$(find $T/aars -maxdepth 1 -name '*.aar' -newer $T/aar-res.stamp)" ] && echo 1 || true)
[ -n "$fresh" ] || { rm -rf $T/aar-res && mkdir -p $T/aar-res; }
for d in $T/aars/x/*; do
  n=$(basename "$d")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  sflags+=(-S "$T/aar-res/$n")
  [ -n "$fresh" ] && continue
  for rd in "$d"/res/*/; do
    rd=${rd%/}
    q=$(basename "$rd")
    [[ "$q" =~ -v(3[0-9]|[4-9][0-9])($|-) ]] && continue
    mkdir -p "$T/aar-res/$n/$q" && cp -r "$rd"/. "$T/aar-res/$n/$q/"
  done
done
if [ -z "$fresh" ]; then
# macros (Material): name -> value
declare -A macro=()
while IFS=$'\t' read -r k v; do macro[$k]=$v; done < <(cat $T/aar-res/*/values*/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
mfile=$T/macros.pl; : > $mfile
for k in "${!macro[@]}"; do printf 's#\\@macro/%s\\b#%s#g;\n' "$k" "${macro[$k]}" >> $mfile; done
find $T/aar-res -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
  s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
  s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
  s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
  s#"\@id/#"\@+id/#g;
  s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;
  s#<macro name="[^"]+">[^<]*</macro>##g;
  s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;
  s#<item name="android:lStar">[^<]*</item>##g;
  s#\s+android:lStar="[^"]*"##g;
'
[ -s $mfile ] && find $T/aar-res -name '*.xml' -print0 | xargs -0 perl -pi $mfile
touch $T/aar-res.stamp
fi

# 4. aapt: R classes for the app and every library package, and the resource APK
[ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar-res.stamp -newer $T/resources.ap_)" ] && exit 0
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${sflags[@]}" -I $FW --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=nl.vallelix.bidfood
P
