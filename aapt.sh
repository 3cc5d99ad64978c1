#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on Maven's class paths and makes
# x.com.dialog.R, the AAR packages' R classes and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aars && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/aapt
res=() pkgs=()
for aar in $T/dependency/*/*.aar; do
    scope=$(basename "$(dirname "$aar")") d=$T/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    if [ "$scope" = test ]; then out=$T/test-classes; fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    rm -f $out/META-INF/MANIFEST.MF
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows no short <id name="x"/>
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
