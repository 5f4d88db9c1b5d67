#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs' classes into target/classes, compiles
# src/main/res with the androidx-side AARs' res into R classes and target/resources.ap_ (Debian's
# aapt), builds the params-lib stand-in, and writes the config Robolectric reads.
set -euo pipefail
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/lib
res=() pkgs=()
# support and other support-based AARs first, so that androidx's copies of shared classes win
old='com\.android\.support|actionbarsherlock|android\.arch'
for aar in $(ls $T/aar/*.aar | grep -E "$old") $(ls $T/aar/*.aar | grep -vE "$old"); do
  d=$T/aar/x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  fi
  case $(basename "$aar") in
    com.android.support.*|com.actionbarsherlock.*|android.arch.*|com.github.ksoichiro.*|com.timehop.*|androidx.test.*) continue ;;
  esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# the app holds its own Manifest class (the permission the manifest declares)
rm -f $T/generated-sources/r/com/renrania/reader/Manifest.java
# params-lib: the JNI stand-in (stubs/jni) for the native library the app loads at start
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/jni/params-lib.c -o $T/lib/libparams-lib.so
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.renrania.reader
EOF
