#!/bin/bash
# Unpacks the androidx AARs (classes into target/classes, res/ beside them), then has Debian's aapt
# compile the app's res/ with theirs into R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
out=target/aar; mkdir -p $out target/classes target/generated-sources/r
pk=(); S=()
for a in target/deps/*.aar; do
  n=$(basename $a .aar); mkdir -p $out/$n
  unzip -o -q $a -d $out/$n
  [ -f $out/$n/classes.jar ] && unzip -o -q $out/$n/classes.jar -d target/classes -x 'META-INF/*'
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $out/$n/AndroidManifest.xml | head -1)
  [ -d $out/$n/res/values ] && sed -i 's/<id name=/<item type="id" name=/g' $out/$n/res/values/*.xml
  [ -n "$(ls $out/$n/res 2>/dev/null)" ] && S+=(-S $out/$n/res)
  [ -s $out/$n/R.txt ] && pk+=($p)
done
IFS=:; extra="${pk[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
