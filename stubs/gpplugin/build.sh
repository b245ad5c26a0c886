#!/bin/sh
# Builds the stand-in for the GP SDK plugin archive, src/main/assets/gpplugin.jar: the classes of
# the plugin sources beside this script and the config entry plugin.json that PluginLocator reads
# ({"version": ...}). On a device the archive would need a classes.dex; no dex tool is at hand here.
set -e
VERSION=1.0.0
cd "$(dirname "$0")/../.."
AA=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-*.jar | head -1)
out=$(mktemp -d)
javac -nowarn -proc:none -implicit:none --release 8 -encoding UTF-8 -cp "$AA" -sourcepath src/main/java \
    -d "$out/classes" $(find stubs/gpplugin -name '*.java')
printf '{"version":"%s"}\n' "$VERSION" > "$out/classes/plugin.json"
rm -f src/main/assets/gpplugin.jar
(cd "$out/classes" && find . -type f | sort > ../files && TZ=UTC touch -t 198001010000 $(cat ../files) && zip -X -q -D ../gpplugin.jar -@ < ../files)
mv "$out/gpplugin.jar" src/main/assets/gpplugin.jar
rm -rf "$out"
