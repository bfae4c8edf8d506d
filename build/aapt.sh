#!/usr/bin/env bash
# Makes com.zaltalin.R (and each AAR library's own R) with Debian's aapt, and the resource
# package Robolectric loads. Run by Maven in generate-sources, from the project root.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r $T/r-names $T/public-res
mkdir -p $T/generated-sources/r $T/r-names $T/public-res/values $T/classes

# Unpack each AAR: its classes onto the class path, its res and package to aapt.
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
AAPT="aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK --extra-packages ${P#:}"

# First pass: the names that res defines.
$AAPT -S src/main/res $S -J $T/r-names

# The first commit's R pieces give each resource its id: pin those that res defines.
python3 - "$T/r-names/com/zaltalin/R.java" src/main/java/com/zaltalin/R*.java > $T/public-res/values/public.xml <<'PY'
import re, sys
def entries(paths):
    out = {}
    for path in paths:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"^\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind != "styleable":
                out[(kind, m.group(1))] = int(m.group(2), 0)
    return out
defined = entries(sys.argv[1:2])
pinned = entries(sys.argv[2:])
print("<resources>")
for (kind, name), value in sorted(pinned.items()):
    if (kind, name) in defined:
        if kind == "id":  # ids made by @+id in layouts are defined here too, before aapt reads the layouts
            print('  <item type="id" name="%s"/>' % name)
        print('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
print("</resources>")
PY

# The real pass, with the ids pinned.
# Assets: the fonts the code opens, each a copy of one of Debian's DejaVu fonts under its name.
rm -rf $T/assets; mkdir -p $T/assets/fonts
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
D=/usr/share/fonts/truetype/dejavu
while read -r name font; do cp $D/$font.ttf $T/assets/fonts/$name.ttf; done <<FONTS
HelveticaNeueCondensedBlack DejaVuSansCondensed-Bold
HelveticaNeueCondensedBold DejaVuSansCondensed-Bold
HelveticaNeueItalic DejaVuSans-Oblique
HelveticaNeueLight DejaVuSans-ExtraLight
HelveticaNeueLightItalic DejaVuSans-Oblique
RobotoLight DejaVuSans-ExtraLight
RobotoMedium DejaVuSans-Bold
RobotoRegular DejaVuSans
RobotoThin DejaVuSans-ExtraLight
ZaltalinIcons DejaVuSans
FONTS
$AAPT -S $T/public-res -S src/main/res $S -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_
# The first commit has Manifest.java already: it is the one copy. The pom keeps the first commit's
# com/zaltalin/R.java out of javac by its path, so the generated R moves to a path of its own.
rm -f $T/generated-sources/r/com/zaltalin/Manifest.java
mkdir -p $T/generated-sources/r/generated && mv $T/generated-sources/r/com/zaltalin/R.java $T/generated-sources/r/generated/

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.zaltalin
PROPS
for a in $T/aar-test/*.aar; do d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d; done
