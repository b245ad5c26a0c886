#!/usr/bin/env bash
# Writes src/main/res/values/public.xml: the committed id (from the four hand-written R.java
# files) of every resource that src/main/res holds, so that aapt's table and the R files agree.
# Run it after adding a resource: ./res-ids.sh
set -eu
cd "$(dirname "$0")"
res=src/main/res
defined=$(
  { for f in $(find $res -path '*/values*/*.xml' ! -name public.xml); do
      grep -oE '<(string|color|dimen|style|item type="id"|declare-styleable|integer|bool|array|string-array)[^>]* name="[^"]+"' "$f" |
        sed -E 's/<item type="id"/<id/; s/<(string-array)/<array/; s/^<([a-z-]+)[^>]* name="([^"]+)"/\1 \2/'
    done
    for d in $(find $res -mindepth 1 -maxdepth 1 -type d ! -name 'values*'); do
      t=$(basename "$d"); t=${t%%-*}
      for f in "$d"/*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
    done
    # ids declared in layouts
    grep -rhoE '@\+id/[A-Za-z0-9_]+' $res 2>/dev/null | sed 's|@+id/|id |'
  } | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for f in $(find src/main/java -name R.java); do
    awk '/static final class/ {t=$5; sub(/\{.*/, "", t)} /static final int / {n=$5; v=$0; sub(/.*= */, "", v); sub(/;.*/, "", v); print t, n, v}' "$f"
  done | while read -r t n v; do
    case "$v" in 0x*) v=$(printf '0x%08x' "$v");; *) v=$(printf '0x%08x' "$v");; esac
    echo "$t $n $v"
  done | sort -u -k1,2 | while read -r t n v; do
    if grep -qxF "$t $n" <<<"$defined"; then echo "    <public type=\"$t\" name=\"$n\" id=\"$v\" />"; fi
  done
  echo '</resources>'
} > $res/values/public.xml
