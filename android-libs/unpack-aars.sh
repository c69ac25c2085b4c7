#!/usr/bin/env bash
# Unpacks the AARs copied to $1/aars: classes.jar (and libs/*.jar) into $1/classes, res/ and the manifest
# into $1/aar-res/<name>/ for aapt. androidx.test:monitor goes to $1/test-classes (test class path only).
# Three textual fixes make Debian's aapt 1 accept the libraries' resources.
set -euo pipefail
target="$1"
rm -rf "$target/aar-res" "$target/unpacked"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/unpacked"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out="$target/classes"
  case "$name" in monitor-*) out="$target/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    mkdir -p "$target/aar-res/$name"
    cp -r "$dir/res" "$target/aar-res/$name/res"
    cp "$dir/AndroidManifest.xml" "$target/aar-res/$name/"
    find "$target/aar-res/$name/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$target/aar-res/$name/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done
