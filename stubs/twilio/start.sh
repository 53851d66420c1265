#!/usr/bin/env bash
# Starts the stand-in for Twilio's REST API (TwilioStub.java) on localhost, where it is not running,
# and prints the JVM options that point Twilio's SDK at it. The self-signed key for api.twilio.com
# is made here, at each start, and never committed; it lies outside the checkout, so that every
# checkout on this machine finds the key of the stand-in that runs.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
work="${TMPDIR:-/tmp}/twilio-stub"
port=${TWILIO_STUB_PORT:-8443}
pass=changeit
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! listening; then
  rm -rf "$work" && mkdir -p "$work"
  keytool -genkeypair -alias api.twilio.com -keyalg RSA -keysize 2048 -validity 30 -dname CN=api.twilio.com \
    -ext SAN=dns:api.twilio.com -storetype PKCS12 -keystore "$work/key.p12" -storepass $pass >/dev/null 2>&1
  keytool -exportcert -rfc -alias api.twilio.com -keystore "$work/key.p12" -storepass $pass -file "$work/api.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias api.twilio.com -file "$work/api.crt" -storetype PKCS12 \
    -keystore "$work/trust.p12" -storepass $pass >/dev/null 2>&1
  nohup java "$dir/TwilioStub.java" "$port" "$work/key.p12" $pass >"$work/stub.log" 2>&1 &
  for _ in $(seq 100); do listening && break; sleep 0.2; done
  listening || { echo "Twilio stand-in did not start, see $work/stub.log" >&2; exit 1; }
fi
echo "-Dhttps.proxyHost=localhost -Dhttps.proxyPort=$port -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=$pass"
