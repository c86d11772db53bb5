#!/usr/bin/env bash
# Test and start set-up, run by Maven after the test classes compile (TARGET = target/):
# Robolectric's app config, the hosts file that points the app's fixed hosts at this machine,
# androidx.test:monitor's classes.jar, and the location stand-in's self-signed key.
set -e
T="$1"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.tellania
CONF
printf '127.0.0.1 restapi.shop.example\n127.0.0.1 www.google.com\n' > "$T/hosts"
(cd "$T/aar" && unzip -o -q monitor.aar classes.jar)
if [ ! -f "$T/stub-key.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=www.google.com -ext san=dns:www.google.com -storetype PKCS12 \
    -keystore "$T/stub-key.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
