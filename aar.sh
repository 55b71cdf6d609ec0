#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project dir. POSIX sh + awk + unzip: no Python, any CPU.
# Input : target/aar/*.aar (maven-dependency-plugin:copy, initialize)
# Output: target/classes/**          every AAR's classes.jar unzipped (compile + test classpath)
#         target/gen/ca/solredor/app/consumer/R.java    app R, by Debian aapt v1 from src/main/res only
#         target/gen/com/swmansion/rnscreens/R.java      react-native-screens' R: the app's R again under that package (its rns_* anims are in src/main/res)
#         target/resources.ap_       app resources only, loaded by Robolectric (test_config.properties)
#         target/gen/<pkg>/R.java    one R per AAR package, made from its R.txt (no library resource is linked)
set -e
T=target
rm -rf $T/aarx $T/gen; mkdir -p $T/aarx $T/gen $T/classes
aapt package -f -m -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages com.swmansion.rnscreens
A=
for aar in $T/aar/*.aar; do
  d=$T/aarx/$(basename $aar .aar)
  unzip -qo $aar -d $d
  unzip -qo $d/classes.jar -d $T/classes
  if [ -s $d/R.txt ]; then A="$A p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1) $d/R.txt"; fi
done
# R.txt lines: "int TYPE NAME 0x0" | "int[] styleable S { ids }" followed by its "int styleable S_ATTR INDEX" lines.
# Ids are 0x7eTTNNNN: package byte 0x7e (not the app's 0x7f; >= 2 as View.setTag(int, Object) requires),
# one TT per type, one NNNN per (type, name) across all AARs, so a name shared by two AARs gets one id, as in an
# app build. Styleable arrays get their library attrs' ids and are sorted by id (obtainAttributes needs that).
awk -v gen=$T/gen '
function id(t, k) {
  if (!(t in tt)) tt[t] = ++ntt
  if (!((t, k) in ids)) ids[t, k] = sprintf("0x7e%02x%04x", tt[t], cnt[t]++)
  return ids[t, k]
}
function out(l) { print l > f }
function endsty(  i, j, y, l) {
  if (sn == "") return
  for (i = 1; i < n; i++)
    for (j = i; j > 0 && (v[j-1] "") > (v[j] ""); j--) { y = v[j]; v[j] = v[j-1]; v[j-1] = y; y = a[j]; a[j] = a[j-1]; a[j-1] = y }
  l = ""; for (i = 0; i < n; i++) l = l (i ? ", " : "") v[i]
  out("    public static final int[] " sn " = { " l " };")
  for (i = 0; i < n; i++) out("    public static final int " sn "_" a[i] " = " i ";")
  sn = ""
}
function endtype() { endsty(); if (ty != "") out("  }"); ty = "" }
FNR == 1 {
  endtype(); if (f != "") { out("}"); close(f) }
  d = gen "/" p; gsub(/\./, "/", d); system("mkdir -p " d); f = d "/R.java"
  out("package " p ";\n\npublic final class R {")
}
!NF { next }
$2 != ty { endtype(); ty = $2; out("  public static final class " ty " {") }
$1 == "int[]" {
  endsty(); sn = $3; s = $0; sub(/.*[{] */, "", s); sub(/ *[}].*/, "", s); n = split(s, w, / *, */)
  for (i = 0; i < n; i++) { x = substr(w[i+1], 3); while (length(x) < 8) x = "0" x; v[i] = "0x" x }
  next
}
ty == "styleable" { x = substr($3, length(sn) + 2); a[$4] = x; if (v[$4] == "0x00000000") v[$4] = id("attr", x); next }
{ out("    public static final int " $3 " = " id(ty, $3) ";") }
END { endtype(); if (f != "") out("}") }
' $A </dev/null
