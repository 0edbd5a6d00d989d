#!/usr/bin/env bash
# aar.sh - make AndroidX AARs usable by plain Maven, and build the app's resources with aapt.
# Run from the project folder:   ./aar.sh test   (arguments after the steps go to mvn -B)
#  1. installs Debian's aapt if missing (resources link against android-all 14's framework resources)
#  2. installs a 1-file Maven build extension (local.aar:aar-as-jar:1) that maps type "aar" to the
#     .jar file and puts it on class paths (the pom.xml names it in <build><extensions>)
#  3. lists the dependency graph (mvn dependency:tree, collection only), fetches every artifact whose
#     POM says <packaging>aar</packaging> as .aar, and copies its classes.jar into the local
#     repository as the .jar of the same coordinates (next to the downloaded POM; libs/*.jar merged in)
#  4. runs aapt over src/main/res + every AAR's res/: target/aar/resources.ap_ (what Robolectric
#     loads), R.java for every AAR package and for $R_PACKAGES (not for the manifest package, whose
#     R.java is hand-written: its ids are pinned through src/main/res/values/public.xml)
#  5. writes target/aar/test-config/com/android/tools/test_config.properties for Robolectric
#  6. runs Maven with the arguments given
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
OUT=$ROOT/target/aar
M2=${M2_REPO:-$HOME/.m2/repository}
MANIFEST=$ROOT/src/main/AndroidManifest.xml
APP_RES=$ROOT/src/main/res
HANDWRITTEN_R=${HANDWRITTEN_R:-$ROOT/src/main/java/de/tormetra/andorid/selfpickerstation/R.java}
R_PACKAGES=${R_PACKAGES:-com.tormetra.android.wiegen.connect}   # packages (besides the AARs') that get a generated R
# framework resources to link against: Debian's android-framework-res is API 29 and lacks attrs the
# AARs use (android:lStar, API 31); aapt1 cannot read android-all 15's resources.arsc; 14's works.
FRAMEWORK_ALL=org.robolectric:android-all:14-robolectric-10818077
FRAMEWORK=$M2/org/robolectric/android-all/14-robolectric-10818077/android-all-14-robolectric-10818077.jar
mvnq() { mvn -B -q "$@" > "$OUT/mvn.log" 2>&1 || { cat "$OUT/mvn.log"; exit 1; }; }
log() { echo "[aar.sh] $*"; }

# 1. tools
if ! command -v aapt >/dev/null; then
  log "installing aapt"
  apt-get update -q >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt >/dev/null
fi

rm -rf "$OUT"; mkdir -p "$OUT"/{libs,r,assets,test-config/com/android/tools}

# 2. build extension: ArtifactHandler for type aar -> extension jar, added to class path
if [ ! -f "$M2/local/aar/aar-as-jar/1/aar-as-jar-1.jar" ]; then
  log "installing build extension local.aar:aar-as-jar:1"
  mkdir -p "$OUT/ext/META-INF/plexus"
  cat > "$OUT/ext/META-INF/plexus/components.xml" <<'EOF'
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration><type>aar</type><extension>jar</extension><packaging>aar</packaging>
    <language>java</language><addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>
EOF
  (cd "$OUT/ext" && jar cf ../aar-as-jar.jar META-INF)
  (cd "$OUT" && mvnq install:install-file -Dfile=aar-as-jar.jar -DgroupId=local.aar \
      -DartifactId=aar-as-jar -Dversion=1 -Dpackaging=jar)
fi

# 3. dependency graph (POMs only) -> artifacts packaged as aar
log "collecting the dependency graph"
mvnq dependency:tree -Dverbose -DoutputFile="$OUT/tree.txt"
# chosen nodes: "+- g:a:type[:classifier]:v:scope" not in parentheses
sed -n 's/^[| +\\-]*\([^ (][^ ]*\).*/\1/p' "$OUT/tree.txt" | tail -n +2 \
  | awk -F: 'NF>=5 {print $1":"$2":"(NF==6 ? $5 : $4)}' | sort -u > "$OUT/all.txt"
# Maven keeps the nearest version, Gradle (which these POMs were made for) the highest: report downgrades
grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:[a-z]+:[^:]+:[a-z]+ - omitted for conflict with [^)]+' "$OUT/tree.txt" \
  | awk -F'[: ]' '{print $1":"$2, $4, $NF}' | sort -u | while read -r ga want got; do
    [ "$(printf '%s\n%s\n' "$want" "$got" | sort -V | tail -1)" != "$got" ] && echo "$ga $got $want"; done \
  | sort -k1,1 -k3V | awk '{w[$1]=$3; c[$1]=$2} END {for (k in w) print k, c[k], w[k]}' | sort > "$OUT/downgraded.txt" || true
grep '^androidx\.' "$OUT/downgraded.txt" | while read -r ga got want; do
  log "WARNING: $ga resolved to $got but a dependency asks for $want: manage it in pom.xml"; done || true
: > "$OUT/aars.txt"
while IFS=: read -r g a v; do
  pom="$M2/${g//.//}/$a/$v/$a-$v.pom"
  grep -q '<packaging>aar</packaging>' "$pom" 2>/dev/null && echo "$g:$a:$v" >> "$OUT/aars.txt"
done < "$OUT/all.txt"
log "$(wc -l < "$OUT/all.txt") artifacts, $(wc -l < "$OUT/aars.txt") packaged as aar"

{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>local.aar</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
  while IFS=: read -r g a v; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done < "$OUT/aars.txt"
  IFS=: read -r g a v <<< "$FRAMEWORK_ALL"
  echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  echo '</dependencies></project>'; } > "$OUT/fetch-pom.xml"
log "fetching the .aar files"
mvnq -f "$OUT/fetch-pom.xml" dependency:resolve -DoutputFile=/dev/null

# 4a. unpack: classes.jar -> local repository as the jar; res/, R.txt, manifest -> target/aar/libs
RES_ARGS=(); PKGS=()
while IFS=: read -r g a v; do
  dir="$M2/${g//.//}/$a/$v"; aar="$dir/$a-$v.aar"; lib="$OUT/libs/$g.$a"
  mkdir -p "$lib"; (cd "$lib" && unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true)
  if [ -f "$lib/classes.jar" ] && ls "$lib"/libs/*.jar >/dev/null 2>&1; then   # e.g. emoji2's libs/repackaged.jar
    mkdir -p "$lib/merged" && (cd "$lib/merged" && for j in ../libs/*.jar ../classes.jar; do unzip -qo "$j"; done \
      && jar cf ../classes.jar .)
  fi
  if [ -f "$lib/classes.jar" ] && { [ ! -f "$dir/$a-$v.jar" ] || ! grep -q "^$a-$v.jar>central=" "$dir/_remote.repositories" 2>/dev/null; }; then
    cp "$lib/classes.jar" "$dir/$a-$v.jar"      # a jar that central does not serve: ours
  fi
  if [ -d "$lib/res" ]; then   # aapt1 does not know the aapt2 short form <id name="x"/>
    find "$lib/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$lib/res")
  fi
  if [ -s "$lib/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
  fi
done < "$OUT/aars.txt"

# 4b. manifest: aapt1 merges none, so copy the AARs' <activity> blocks (e.g. ui-test-manifest's
#     ComponentActivity for createComposeRule) into a merged copy; providers/receivers stay out
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for m in "$OUT"/libs/*/AndroidManifest.xml; do
  lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  awk -v lp="$lp" -v ap="$APP_PKG" '
    /<activity/ { s=1 } s { l=$0; gsub(/android:name="\./, "android:name=\"" lp ".", l); gsub(/\$\{applicationId\}/, ap, l)
      if (l !~ /tools:/) print l
      if (s==1 && $0 ~ /\/>[ \t]*$/) s=0; else if (s==1 && $0 ~ />[ \t]*$/) s=2; else if (s==2 && $0 ~ /<\/activity>/) s=0 }' "$m"
done > "$OUT/lib-activities.xml"
awk -v f="$OUT/lib-activities.xml" '/<\/application>/ { while ((getline l < f) > 0) print l } { print }' "$MANIFEST" > "$OUT/AndroidManifest.xml"
MANIFEST=$OUT/AndroidManifest.xml
log "merged $(grep -c '<activity' "$OUT/lib-activities.xml") library activities into $MANIFEST"

# 4c. aapt. src/main/res/values/public.xml pins the ids of the hand-written R; check they came out as written.
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${R_PACKAGES#* } | sort -u | paste -sd: -)
FIRST_R=${R_PACKAGES%% *}
log "aapt: R for ${#PKGS[@]} AAR packages + $R_PACKAGES"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" --custom-package "$FIRST_R" --extra-packages "$EXTRA" \
  -S "$APP_RES" "${RES_ARGS[@]}" -A "$OUT/assets" -F "$OUT/resources.ap_" -J "$OUT/r" --output-text-symbols "$OUT" >/dev/null
sed -n 's/.*<public type="\([^"]*\)" name="\([^"]*\)" id="\([^"]*\)".*/int \1 \2 \3/p' "$APP_RES/values/public.xml" | tr . _ | sort > "$OUT/pinned.txt"
sed -n 's/.*class \([a-z_]*\) .*/\1/p; s/.*int \([A-Za-z0-9_]*\)=\(0x[0-9a-f]*\);.*/\1 \2/p' "$HANDWRITTEN_R" \
  | awk 'NF==1 { t=$1; next } { print "int", t, $1, $2 }' | sort | comm -12 - "$OUT/pinned.txt" | cmp -s - "$OUT/pinned.txt" \
  || { log "public.xml differs from $(basename "$HANDWRITTEN_R")"; exit 1; }
sort "$OUT/R.txt" | comm -23 "$OUT/pinned.txt" - > "$OUT/unpinned.txt"
if [ -s "$OUT/unpinned.txt" ]; then log "ids that did not keep their pinned value:"; cat "$OUT/unpinned.txt"; exit 1; fi

# 5. Robolectric reads this from the test class path
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EOF
log "done: $OUT/resources.ap_"

# 6. then Maven, with the arguments given (e.g. ./aar.sh test)
[ $# -eq 0 ] || exec mvn -B "$@"
