#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# dependency:copy-dependencies has copied every AAR to target/aar/<groupId>.<artifactId>.aar
# (and androidx.test ones to target/aar-test/).
#  0. unzip each AAR into a folder of the same name
#  1. AAR classes.jar (+ libs/*.jar)  -> target/classes (so javac and surefire see them)
#  2. aapt: app res + AAR res (overlays) -> target/android/resources.ap_ + R.java (app + library packages)
#  3. gcc: stubs/*.c -> target/native/lib*.so (JNI stand-ins)
set -eu
BASEDIR=$1; TARGET=$2; JAVA_HOME_DIR=$3
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # apt package android-framework-res
AAR=$TARGET/aar

# --- 0. unzip the AARs -----------------------------------------------------------------
for f in "$AAR"/*.aar "$TARGET"/aar-test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; fi
done

# --- 1. classes of the AARs ---------------------------------------------------------
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
for d in "$AAR"/*/ "$TARGET"/aar-test/*/; do
  [ -d "$d" ] || continue
  case "$d" in "$TARGET"/aar-test/*) out=$TARGET/test-classes ;; *) out=$TARGET/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    # exit 11 = nothing left after -x (e.g. support-v4's classes.jar holds only a manifest)
    rc=0; (cd "$out" && unzip -qqo "$j" -x 'META-INF/*' 2>/dev/null) || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }
  done
done

# --- 2. resources ----------------------------------------------------------------------
# -S order = priority: the app first, then the libraries that sit on top of others.
RES="-S $BASEDIR/src/main/res"
TOP="com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7"
for a in $TOP; do
  [ -d "$AAR/$a/res" ] && RES="$RES -S $AAR/$a/res"
done
PKGS=""
for d in "$AAR"/*/; do
  n=$(basename "$d")
  case " $TOP " in *" $n "*) ;; *) [ -d "$d/res" ] && RES="$RES -S ${d}res" ;; esac
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then   # only libraries that own resources need an R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p" ;; esac
  fi
done
# The native SDK's Java half is a library package of its own, with an R class like the AARs'.
PKGS="$PKGS:com.ixnenex.cardreamsdk"
mkdir -p "$TARGET/generated-sources/r" "$TARGET/android"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -A "$BASEDIR/src/main/assets" \
  $RES \
  --extra-packages "$PKGS" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/android/resources.ap_"
set +x

# --- 3. JNI stand-ins -----------------------------------------------------------------
mkdir -p "$TARGET/native"
CFLAGS="-shared -fPIC -O2 -Wall -I$JAVA_HOME_DIR/include -I$JAVA_HOME_DIR/include/linux"
gcc $CFLAGS -o "$TARGET/native/libcrystax.so"    "$BASEDIR/stubs/native/crystax.c"
gcc $CFLAGS -o "$TARGET/native/libixnenexSdk.so" "$BASEDIR/stubs/native/ixnenexSdk_shim.c"
echo "android-build: ok"
