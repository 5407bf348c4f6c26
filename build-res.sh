#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): no Android SDK or Gradle here, so this explodes the AARs
# that Maven copied into target/aar, puts their classes on the classpath, merges Firebase's component
# registrars into the manifest and makes R and target/app.ap_ with Debian's aapt.
set -euo pipefail
t=$(pwd)/target
mkdir -p "$t/classes" "$t/r"
res=(-S src/main/res); pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 reads neither these forms of aapt2 nor layouts that name an id before declaring it
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
registrars=$(grep -oh 'com\.google\.firebase\.components:[A-Za-z0-9_.$]*' "$t"/aar/*/AndroidManifest.xml | sort -u \
  | sed 's|.*|<meta-data android:name="&" android:value="com.google.firebase.components.ComponentRegistrar"/>|')
awk -v r="$registrars" '/<!-- componentes do Firebase -->/ { print r; next } { print }' \
  src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -J "$t/r" -M "$t/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -F "$t/app.ap_"
