#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (kotlinc,
# javac and surefire all see them there), their resources join the app's in one aapt run that
# writes R for the app and every library package, and the resource file that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=(-S src/main/res)
pkgs=()
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
      # aapt 1 reads none of these forms that aapt 2 accepts: rewrite them on the unpacked copy
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.vizio.remote.control.smartremote
PROPS

# The key and certificate of the config server stand-in (stubs/server), and a trust store that
# holds only that certificate, for the runs that talk to it.
tls=$t/stub-tls
if [ ! -f $tls/trust.p12 ]; then
  mkdir -p $tls
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname CN=cdn.app.cms.example -ext SAN=dns:cdn.app.cms.example,dns:app.cms.example,ip:127.0.0.1 \
    -keystore $tls/server.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $tls/server.p12 -storepass changeit -file $tls/stub.cer
  keytool -importcert -noprompt -alias stub -file $tls/stub.cer -storetype PKCS12 \
    -keystore $tls/trust.p12 -storepass changeit
fi
