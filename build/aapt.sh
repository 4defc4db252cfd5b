#!/bin/bash
# Merges the AARs' classes onto one jar, makes R for the app and every library package with
# Debian's aapt, and packs the resource APK that Robolectric reads.
set -e
OUT="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$ROOT/target-aar"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="de.talnolor.spf:de.talnolor.common:de.talnolor.android.map:de.talnolor.mapcore:de.talnolor.booking:de.talnolor.android.events:de.talnolor.android.stationtable:de.talnolor:de.talnolor.googlemap:de.talnolor.haconmap:de.talnolor.android.screennavigation:de.talnolor.android.utils.material"

python3 - "$AARS" <<'PY'
import sys, zipfile, glob, os, re
out = sys.argv[1]
for aar in glob.glob(out + "/aar-files/*.aar"):
    name = os.path.basename(aar)[:-4]
    dest = out + "/aar/" + name
    if os.path.isdir(dest) and os.path.getmtime(dest) >= os.path.getmtime(aar):
        continue
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n in ("classes.jar", "R.txt", "AndroidManifest.xml") or n.startswith(("res/", "libs/")):
                z.extract(n, dest)
    # aapt 1 knows no <id> tag: the same id as an item
    for f in glob.glob(dest + "/res/values*/*.xml"):
        t = open(f, encoding="utf-8").read()
        u = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        if u != t:
            open(f, "w", encoding="utf-8").write(u)
jars = sorted(glob.glob(out + "/aar/*/classes.jar") + glob.glob(out + "/aar/*/libs/*.jar"))
target = out + "/aar-classes.jar"
if os.path.exists(target) and all(os.path.getmtime(j) <= os.path.getmtime(target) for j in jars):
    sys.exit(0)
seen = set()
with zipfile.ZipFile(target + ".tmp", "w", zipfile.ZIP_DEFLATED) as z:
    for j in jars:
        with zipfile.ZipFile(j) as src:
            for info in src.infolist():
                if info.filename in seen or info.is_dir():
                    continue
                seen.add(info.filename)
                z.writestr(info, src.read(info))
os.replace(target + ".tmp", target)
PY
[ "$OUT" = aars ] && exit 0

RES_ARGS=(-S "$ROOT/src/main/res")
PACKAGES="$APP_PACKAGES"
for d in "$AARS"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done

mkdir -p "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  $([ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets") \
  -I "$FRAMEWORK" --extra-packages "$PACKAGES" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

# BuildConfig, as Android's build writes it: the app reads its fields by reflection
# (AppUtils: the HCI interface version the client speaks, the version name and code)
mkdir -p "$OUT/generated-sources/r/de/talnolor/android"
cat > "$OUT/generated-sources/r/de/talnolor/android/BuildConfig.java" <<JAVA
package de.talnolor.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.talnolor.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String HCI_VERSION = "1.5";
  public static final int TALNOLOR_VERSION_CODE = 1;
  public static final String TALNOLOR_VERSION_NAME = "1.0";
}
JAVA

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=de.talnolor.android
PROPS
