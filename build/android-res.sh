#!/usr/bin/env bash
# Unpacks the AAR dependencies, runs Debian's aapt v1 over the app's and the libraries' resources (R.java and the
# resources APK), and writes Robolectric's test_config.properties.  Called by the pom in generate-sources.
# Usage: android-res.sh <build dir> <main classes dir> <test classes dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1; classes=$2; testclasses=$3
cd "$base"
mkdir -p "$out/aar" "$classes/META-INF/aar-stamps" "$testclasses/META-INF/aar-stamps" "$out/robolectric" "$out/generated-sources/r"

extract() { # zip dest [entries...]
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" "${@:3}" 2>/dev/null || true
  else (cd "$2" && jar xf "$1" "${@:3}" 2>/dev/null || true); fi
}

resdirs=(); pkgs=()
unpack() { # classpath-file target-classes-dir
  [ -s "$1" ] || return 0
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
    g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
    name="$g-$a-$v"; dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; extract "$aar" "$dir"
      # aapt v1 knows no aapt2-only syntax: rewrite it in the unpacked copy
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
        rm -rf "$dir"/res/*-v31 "$dir"/res/*-v33 "$dir"/res/*-v34
      fi
    fi
    stamp="$2/META-INF/aar-stamps/$name"
    if [ ! -f "$stamp" ]; then
      [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$2"
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$2"; done
      rm -rf "$2/META-INF/"*.SF "$2/META-INF/"*.RSA "$2/META-INF/"*.DSA
      touch "$stamp"
    fi
  done
}
unpack "$out/aar-main.classpath" "$classes"
unpack "$out/aar-test.classpath" "$testclasses"

# resource dirs: the app first, then the stand-ins, then each main AAR in Maven's order
S=(-S src/main/res)
[ -d stubs/res ] && S+=(-S stubs/res)
extra=()
for aar in $(tr ':' ' ' < "$out/aar-main.classpath"); do
  v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
  g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir="$out/aar/$g-$a-$v"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S+=(-S "$dir/res"); fi
  if { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; } && [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && extra+=("$p")
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
tmp="$out/robolectric/r-tmp"; rm -rf "$tmp"; mkdir -p "$tmp"
cmd=(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml
     -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" "${A[@]}"
     --extra-packages "$(IFS=:; echo "${extra[*]}")" -J "$tmp" -F "$out/robolectric/resources.ap_")
echo "${cmd[*]}" > "$out/robolectric/aapt-command.txt"
[ -n "${AAPT_VERBOSE:-}" ] && echo "${cmd[*]}"
"${cmd[@]}"
# copy only the R files that changed, so an unchanged build compiles nothing
(cd "$tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$tmp/$f" "$out/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$out/generated-sources/r/$f")"; cp "$tmp/$f" "$out/generated-sources/r/$f"
  fi
done
cfg="$out/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/robolectric/resources.ap_
android_custom_package=com.ct.dianshang
PROPS
