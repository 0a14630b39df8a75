#!/usr/bin/env bash
# Stand-in for the backend's TLS certificate (the real one can't be had): a self-signed key and certificate
# for every host name in stubs/hosts, made once per build into target/stub-tls.p12. The stand-in server
# serves with it, and the test JVM trusts it (javax.net.ssl.trustStore in the surefire argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
ks=target/stub-tls.p12
[ -f "$ks" ] && exit 0
mkdir -p target
san=$(awk '!/^#/ && NF > 1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$ks" -storetype PKCS12 -storepass changeit -noprompt
