#!/usr/bin/env bash
# The start: builds, starts the stand-in server (stubs/) on 127.0.0.1, then runs the app from its
# launcher activity in its host, Robolectric (src/test/java/.../AppStart.java). Screens: target/start/.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" stubs.server.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dhginet.server="http://127.0.0.1:$PORT/" \
    | grep -vE '^\[(INFO|WARNING)\]'
