#!/usr/bin/env bash
# Unpacks the Android libraries (AAR) that Maven copied to target/aar-files: their classes go to
# target/classes (so the compilers and Robolectric see them), their resources to aapt. Then runs
# Debian's aapt over the app's and the libraries' resources: target/resources.ap_ for Robolectric
# and the R classes under target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aars; classes=target/classes; gen=target/generated-sources/r
rm -rf "$aars"; mkdir -p "$aars" "$classes" "$gen"
res_args=()
for f in target/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  # aapt 1 does not read <id name="x"/> in values files.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# The app's package name (what Gradle calls the applicationId): ProductBase.initialize loads the
# product "<package name>.ProductCustom", com.pritelor.gtcmobile.ProductCustom. The code and its R
# stay in com.selbero.azimov (--custom-package); Robolectric reads the merged manifest written here.
app_id=com.pritelor.gtcmobile
sed -E "0,/package=\"[^\"]+\"/s//package=\"$app_id\"/" src/main/AndroidManifest.xml > target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M target/AndroidManifest.xml --custom-package com.selbero.azimov -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F target/resources.ap_ --output-text-symbols target
# The other packages' R classes, from the symbols aapt wrote to target/R.txt.
python3 tools/r-classes.py
