#!/bin/bash
# Unpacks each AAR (Maven puts none on a class path: their classes join the build's own output),
# then makes R (for the app and each AAR's package) and the resource apk that Robolectric reads.
# Usage: aapt.sh <folder of .aar files> <generated sources> <target> <classes>
set -e
aars=$(realpath "$1"); gen=$2; target=$3; classes=$(realpath -m "$4")
mkdir -p "$gen" "$classes"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    # Debian's framework (API 29) lacks android:lStar (API 31), which core names in one styleable.
    [ -d "$dir/res" ] && grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/<attr name="android:lStar"/d'
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_"
