#!/usr/bin/env bash
# Unpacks the Android libraries (AAR) that Maven copied to target/aar-files: their classes go to
# target/classes (so the compilers and Robolectric see them), their resources to aapt2. Then
# Debian's aapt2 compiles the app's and the libraries' resources and links them:
# target/resources.ap_ for Robolectric and the R classes under target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aars; classes=target/classes; gen=target/generated-sources/r; flat=target/aapt2
rm -rf "$aars" "$flat"; mkdir -p "$aars" "$classes" "$gen" "$flat"
res_args=()
for f in target/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
  done
  # Overlays: the last one given wins, so the libraries go first (the first library last) and the app's last.
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$flat/$(basename "$d").zip"
    res_args=(-R "$flat/$(basename "$d").zip" "${res_args[@]}")
  fi
done
aapt2 compile --dir src/main/res -o "$flat/app.zip"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# The app's package name (what Gradle calls the applicationId): ProductBase.initialize loads the
# product "<package name>.ProductCustom", com.pritelor.gtcmobile.ProductCustom. The code and its R
# stay in com.selbero.azimov (--custom-package); Robolectric reads the merged manifest written here.
app_id=com.pritelor.gtcmobile
sed -E "0,/package=\"[^\"]+\"/s//package=\"$app_id\"/" src/main/AndroidManifest.xml > target/AndroidManifest.xml
aapt2 link --auto-add-overlay --manifest target/AndroidManifest.xml --custom-package com.selbero.azimov "${res_args[@]}" -R "$flat/app.zip" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --java "$gen" \
  -o target/resources.ap_ --output-text-symbols target/R.txt
# The other packages' R classes, from the symbols aapt wrote to target/R.txt.
python3 tools/r-classes.py
