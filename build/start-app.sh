#!/usr/bin/env bash
# Runs the app under Robolectric (great.easychat.help.device.Device) in a plain JVM on the test
# class path, against the stand-in server, reading commands from standard input (see README).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
(cd "$ROOT" && mvn -q -B test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2)
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx2g \
  -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 \
  -Deasychat.seed="$ROOT/stubs/stubserver/seed.json" ${DEVICE_OPTS:-} \
  -cp "$ROOT/target/test-classes:$ROOT/target/classes:$(cat "$ROOT/target/test-classpath.txt")" \
  great.easychat.help.device.Device
