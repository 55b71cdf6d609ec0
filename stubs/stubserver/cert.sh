#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project dir, for the stand-in server:
# - target/hosts: stubs/hosts with 127.0.0.1 replaced by a loopback address made from this checkout's
#   path (127.X.Y.1), plus localhost;
# - target/stubserver.p12: a self-signed certificate made with keytool, valid for every name in
#   stubs/hosts; the same file is the server's key store and the JVM's trust store (surefire argLine).
set -e
mkdir -p target
SUM=$(printf %s "$PWD" | cksum | cut -d' ' -f1)
ADDRESS=127.$((SUM % 250 + 1)).$((SUM / 250 % 250 + 1)).1
{ sed "s/^127\.0\.0\.1[[:space:]]/$ADDRESS /" stubs/hosts; echo "127.0.0.1 localhost"; } > target/hosts
KEYSTORE=target/stubserver.p12
[ -f $KEYSTORE ] && [ $KEYSTORE -nt stubs/hosts ] && exit 0
rm -f $KEYSTORE
SAN=$(sed 's/#.*//' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -keystore $KEYSTORE -storetype PKCS12 -storepass changeit -alias stubserver -keyalg RSA \
  -keysize 2048 -validity 3650 -dname CN=stubserver -ext "SAN=$SAN"
