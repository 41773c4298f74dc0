#!/usr/bin/env bash
# Makes R.java and the resource package with Debian's aapt, unpacks the support library's AAR
# classes next to the app's classes, tells Robolectric where the package is, and makes the
# self-signed certificate that the backend stand-in serves and the tests trust.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
for aar in target/aar/*.aar; do
  rm -rf target/aar/tmp
  unzip -o -q "$aar" classes.jar -d target/aar/tmp
  unzip -o -q target/aar/tmp/classes.jar -d target/classes
done
unzip -o -q target/monitor/monitor-*.aar classes.jar -d target/monitor
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.quavonex.zdbmerchant\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > target/test-classes/com/android/tools/test_config.properties
if [ ! -f target/stub-backend.p12 ]; then
  san=$(tr ' ' '\n' < stubs/hosts | grep -v '^127' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
    -ext "SAN=$san" -storetype PKCS12 -keystore target/stub-backend.p12 -storepass stubpass -keypass stubpass
fi
