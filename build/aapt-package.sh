#!/bin/sh
# Makes R and the packed resources with Debian's aapt: the app's res (first, so it wins) and the res
# of each AAR in AAR_DIR, whose R classes the AARs' own code needs at run time. An OVERLAY res folder
# (the household build's) comes before them all, so its values win.
# usage: aapt-package.sh AAR_DIR GEN_DIR APK_OUT [OVERLAY]
set -e
AARS=$1; GEN=$2; APK=$3; OVERLAY=$4
RES=$(dirname "$APK")/aar-res
S=""; P="com.welsavel.qsm.wise:com.welsavel.qsm.wise.seller.basedata:com.welsavel.qsm.wise.seller.bill"
for a in "$AARS"/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "$RES/$n"; mkdir -p "$RES/$n"
  unzip -qo "$a" 'res/*' AndroidManifest.xml -d "$RES/$n" 2>/dev/null || true
  if [ -d "$RES/$n/res" ]; then
    S="$S -S $RES/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$RES/$n/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$GEN" src/main/assets
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml ${OVERLAY:+-S $OVERLAY} -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" -F "$APK"
