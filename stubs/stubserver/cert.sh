#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project dir: makes the stand-in server's
# self-signed certificate with keytool, valid for every name in stubs/hosts, into target/stubserver.p12.
# The same file is the server's key store and the JVM's trust store (surefire argLine).
set -e
K=target/stubserver.p12
[ -f $K ] && [ $K -nt stubs/hosts ] && exit 0
rm -f $K
SAN=$(sed 's/#.*//' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -keystore $K -storetype PKCS12 -storepass changeit -alias stubserver -keyalg RSA \
  -keysize 2048 -validity 3650 -dname CN=stubserver -ext "SAN=$SAN"
