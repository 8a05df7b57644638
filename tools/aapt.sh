#!/usr/bin/env bash
# Unpacks the support library's AARs (classes into target/classes, test-only ones into
# target/test-classes) and runs Debian's aapt once over the app's and the AARs' res, which
# writes both R.java and the resource apk that Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars && mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
main=$(cat $t/aars-main.txt)
res=(); pkgs=(); n=0
for aar in $(tr ':' ' ' < $t/aars-test.txt); do
  n=$((n + 1)); d=$t/aars/$n
  unzip -qo "$aar" -d $d
  case ":$main:" in *":$aar:"*) out=$t/classes ;; *) out=$t/test-classes ;; esac
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null; done
  [ "$out" = $t/classes ] || continue
  [ -d $d/res ] && res+=(-S $d/res)
  if [ -s $d/R.txt ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
