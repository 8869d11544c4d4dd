#!/bin/bash
# Writes the <public> and id entries that make aapt give each packed resource the number the committed R.java holds.
# Usage: tools/public-from-r.sh R.java res-dir out-dir
R=$1; RES=$2; OUT=$3/values
mkdir -p "$OUT"; rm -f "$OUT"/*.xml
{
	# resources held as files: type/name
	find "$RES" -type f ! -path '*/values*' | sed -E 's|.*/([a-z]+)(-[^/]*)?/([^/.]+)(\.9)?\.[a-z]+$|\1 \3|'
	# resources declared in values
	cat "$RES"/values*/*.xml 2>/dev/null | grep -oE '<(string|color|dimen|style|attr) name="[^"]+"' | sed -E 's/<([a-z]+) name="([^"]+)"/\1 \2/'
} | awk -v out="$OUT" '
	FNR == NR { n = $2; gsub(/\./, "_", n); have[$1 " " n] = $2; next }
	/public static final class/ { type = $5 }
	/public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
		name = $5; id = $7; sub(/;/, "", id)
		if (type == "styleable") next
		if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>" > (out "/ids-from-r.xml")
		else if (!have[type " " name]) next
		printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, type == "id" ? name : have[type " " name], id > (out "/public.xml")
	}
' - "$R"
for f in public ids-from-r; do
	{ echo '<resources>'; cat "$OUT/$f.xml" 2>/dev/null; echo '</resources>'; } > "$OUT/$f.tmp" && mv "$OUT/$f.tmp" "$OUT/$f.xml"
done
