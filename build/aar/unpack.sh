#!/usr/bin/env bash
# Unpacks every AAR in $1/libs into $1/aars/<name>, merges their classes.jar files and the plain
# jars into $1/aar-classes.jar, and writes for aapt: $1/aapt-res.txt (one "-S <res>" per AAR that
# has resources) and $1/aapt-packages.txt (their manifest packages, colon-separated).
set -euo pipefail
out=$1
rm -rf "$out/aars" "$out/merged" "$out/aar-classes.jar"
mkdir -p "$out/aars" "$out/merged"
res_args=""
packages=""
for aar in "$out"/libs/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aars/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out/merged" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="${packages:+$packages:}$pkg"
    fi
done
for j in "$out"/libs/*.jar; do
    [ -e "$j" ] && (cd "$out/merged" && jar xf "$j")
done
rm -rf "$out/merged/META-INF"
(cd "$out/merged" && jar cf "$out/aar-classes.jar" .)
echo "$res_args" > "$out/aapt-res.txt"
echo "$packages" > "$out/aapt-packages.txt"
