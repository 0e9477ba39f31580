#!/usr/bin/env bash
# The start command: builds, then runs the app in Robolectric with the stand-in config server and
# TVs (src/test/java/testsupport/StartApp.java). An optional TV address (127.0.0.2 or 127.0.0.3)
# pairs with that TV by hand: type the PIN that the TV prints.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stub-tls/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Dssdp.address=127.0.0.1 -Dssdp.port=19000 -Dpair="${1:-}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore testsupport.StartApp 2>&1 | grep --line-buffered -v "^\[Robolectric\] WARN"
