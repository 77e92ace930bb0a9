#!/usr/bin/env bash
# Link app + every AAR's res/ with Debian's aapt1 (API 29) and generate R classes.
# usage: aapt.sh <basedir> <targetdir>     env EXCLUDE_R=pkg1:pkg2 -> no generated R for those packages
set -euo pipefail
BASE="$1"; TARGET="$2"
AAR="$TARGET/aar"; GEN="$TARGET/generated-sources/aapt"; ASSETS="$TARGET/assets"; APPRES="$TARGET/app-res"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$ASSETS" "$AAR" "$APPRES"; mkdir -p "$GEN" "$ASSETS" "$AAR"

# 1. unpack each AAR (copied by maven-dependency-plugin copy-dependencies) into its own dir
for f in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$AAR/$n"; (cd "$AAR/$n" && jar xf "$f")   # JDK jar instead of unzip: no extra apt package
done

# 2. stage app res (so it can be rewritten); aapt1 has no res/navigation type -> res/xml
cp -r "$BASE/src/main/res" "$APPRES"
if [ -d "$APPRES/navigation" ]; then
  mkdir -p "$APPRES/xml"; mv "$APPRES"/navigation/* "$APPRES/xml/"; rmdir "$APPRES/navigation"
  find "$APPRES" -name '*.xml' -print0 | xargs -0 perl -pi -e 's#\@navigation/#\@xml/#g'
fi

# 3. aapt1 compatibility rewrites
#  - forward references "@id/x" (aapt2 allows, aapt1 does not) -> "@+id/x" outside values/
find "$AAR"/*/res "$APPRES" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
#  - <id name="x"/> -> <item type="id" name="x"/>
#  - <attr format=".." name="android:foo"/> in declare-styleable -> drop format (aapt1: "already been defined")
find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
  s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
  s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;'

# 4. collect -S dirs, R packages, assets
SARGS=(-S "$APPRES"); PKGS=(); mkdir -p "$APPRES/values"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
for d in "$AAR"/*/; do
  d="${d%/}"
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$ASSETS/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    SARGS+=(-S "$d/res")
    hand="$BASE/src/main/java/${pkg//.//}/R.java"
    if [ -f "$hand" ]; then
      # hand-written R for this library: no generated R; optionally pin its ids with public.xml
      echo "hand-written R for $pkg: not in --extra-packages (HANDWRITTEN_R=${HANDWRITTEN_R:-pin})"
      if [ "${HANDWRITTEN_R:-pin}" = pin ]; then
        perl "$BASE/scripts/pin-ids.pl" "$hand" "$d/res" > "$APPRES/values/zz_pinned_${pkg//./_}.xml"
      fi
    else
      case ":${EXCLUDE_R:-}:" in *":$pkg:"*) ;; *) PKGS+=("$pkg");; esac
    fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# 5. link

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${SARGS[@]}" \
  -A "$ASSETS" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

# 6. R.navigation.* as the code writes it: a navigation class with the ids of the graphs' xml entries
APP_R="$GEN/android/feverdg/com/trycustomview/R.java"
perl -0pi -e 's#(public static final class xml \{(.*?)\n    \})#$1\n    public static final class navigation {$2\n    }#s' "$APP_R"
