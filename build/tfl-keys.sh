#!/usr/bin/env bash
# Build step (run by Maven in generate-test-resources): makes the TfL stand-in's self-signed
# certificate for the TfL host names (target/tfl/server.p12) and the truststore through which the
# app's JVM trusts it (target/tfl/truststore.p12). Skipped once both exist.
set -euo pipefail
dir=$(cd "$(dirname "$0")/.." && pwd)/target/tfl
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/tfl.cer"
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias tfl \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.tfl.gov.uk" \
  -ext "SAN=dns:api.tfl.gov.uk,dns:s3-eu-west-1.amazonaws.com"
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias tfl -file "$dir/tfl.cer"
keytool -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias tfl -file "$dir/tfl.cer"
