#!/usr/bin/env bash
# android-prep.sh - run by Maven (exec-maven-plugin, phase generate-sources) from the project root,
# after maven-dependency-plugin has copied every AAR dependency to target/aar/.
#  1. AAR classes.jar (+ libs/*.jar) -> unpacked into target/classes, so kotlinc, javac and surefire see them
#  2. aapt2 (Debian's aapt package) compiles src/main/res + every AAR's res/ and links them against
#     Debian's framework-res.apk
#     -> target/robolectric/resources.ap_ and R.java for every library package that has resources
#  3. a merged manifest + com/android/tools/test_config.properties for Robolectric
# Needs: bash, unzip, perl, aapt, android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
MANIFEST=src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

rm -rf "$T/aar-x" "$T/generated-sources/aapt" "$T/robolectric" "$T/res-flat"
mkdir -p "$T/aar-x" "$T/res-flat" "$T/generated-sources/aapt" "$T/robolectric" "$T/classes" "$T/test-classes/com/android/tools"

res_args=() pkgs=() activities=""
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  # fixed in the unpacked copy: the API 29 framework-res.apk has no android:lStar (API 31)
  if [ -d "$d/res" ]; then
    { grep -rlZ 'android:lStar' "$d/res" || true; } | xargs -0 -r sed -i -E \
      -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"\/>/d'
    "$AAPT2" compile --dir "$d/res" -o "$T/res-flat/$(basename "$d").zip"
    res_args+=(-R "$T/res-flat/$(basename "$d").zip")
  fi
  # a library whose R.txt is not empty has classes that use <its package>.R
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  activities+=$(perl -0777 -ne 'print "$&\n" while /<activity\b[^>]*\/>|<activity\b.*?<\/activity>/gs' "$d/AndroidManifest.xml")
done

rm -f "$T/classes/META-INF/MANIFEST.MF"
# manifest for Robolectric (it reads activities from the manifest inside the resource APK, so aapt
# packages this one): the app's, plus the <activity> entries of the AARs (ui-test-manifest's
# ComponentActivity, androidx.test.core's activities); providers etc. are left out on purpose
perl -0777 -pe 'BEGIN { $a = shift } s{</application>}{$a\n    </application>}' \
  "$activities" "$MANIFEST" > "$T/robolectric/AndroidManifest.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT2" compile --dir src/main/res -o "$T/res-flat/app.zip"
# aapt2 (not aapt v1, which insists that attr be the first type) can pin attr ids as the checked-in R classes give them
"$AAPT2" link -I "$FW" --manifest "$T/robolectric/AndroidManifest.xml" --auto-add-overlay \
  "${res_args[@]}" -R "$T/res-flat/app.zip" \
  --java "$T/generated-sources/aapt" --extra-packages "$extra" -o "$T/robolectric/resources.ap_"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar, dropped above: alias it to app:lStar
sed -i -E 's/^( *)public static final int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' \
  $(grep -rl 'ColorStateListItem_lStar' "$T/generated-sources/aapt")
# the checked-in R classes (src/main/java/.../R.java: the app's and androidx/viewpager's) keep their ids,
# pinned by res/values/public.xml: every id that aapt also assigned must be the same; then aapt's copy
# is dropped, since javac and kapt cannot compile two copies (styleable indices are not ids)
ids() { perl -ne '$c = $1 if /class (\w+)/; next if $c eq "styleable"; while (/(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/g) { my ($n, $v) = ($1, $2); printf "%s.%s %d\n", $c, $n, $v =~ /^0x/ ? hex $v : $v }' "$1" | LC_ALL=C sort; }
while IFS= read -r f; do
  g="$T/generated-sources/aapt/${f#src/main/java/}"
  if [ ! -f "$g" ]; then continue; fi
  bad=$(LC_ALL=C join <(ids "$f") <(ids "$g") | awk '$2 != $3')
  if [ -n "$bad" ]; then echo "android-prep: $f ids differ from what aapt assigned (pin them in public.xml): $bad" >&2; exit 1; fi
  rm -f "$g"
done < <(find src/main/java -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$T/robolectric/AndroidManifest.xml
android_resource_apk=$PWD/$T/robolectric/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(( ${#res_args[@]} / 2 )) AAR res dirs; R classes for: $extra"
