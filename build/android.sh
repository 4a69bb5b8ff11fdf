#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes into target/classes, res into
# target/aar-res), jetifies SmartRefreshLayout, and runs Debian's aapt to make R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/aar-res" "$T/generated-sources/r"

stamp="$T/aar/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aar-files" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$T/aar" "$T/aar-res"; mkdir -p "$T/aar" "$T/aar-res"
  kernel="$T/aar-files/refresh-layout-kernel.aar"
  if [ -f "$kernel" ]; then
    mvn -q -B -f build/jetify/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetify.cp" >/dev/null
    java -cp "$(cat "$T/jetify.cp")" build/jetify/Jetify.java "$kernel" "$T/refresh-layout-kernel-jetified.aar"
    mv "$T/refresh-layout-kernel-jetified.aar" "$kernel"
  fi
  : > "$T/aar/packages"
  for aar in "$T"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$PWD/../../../$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "../../$j")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      # Three rewrites that aapt 1 needs: bare <id>, format= on android: attr redefinitions, forward @id refs.
      find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      echo "$name $pkg" >> "$T/aar/packages"
    fi
  done
  rm -rf "$T/classes/META-INF"
  touch "$stamp"
fi

args=()
[ -d src/main/res ] && args+=(-S src/main/res)
for d in "$T"/aar-res/*; do args+=(-S "$d"); done
extra=$(awk '{print $2}' "$T/aar/packages" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  --extra-packages "$extra" "${assets[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
