#!/bin/bash
# Unpacks the androidx AARs copied by maven-dependency-plugin into target/classes (test ones into
# target/test-classes), then makes R (package garlatro.tools, plus the AARs' own R classes) and
# target/resources.ap_ (resources, manifest and assets) with Debian's aapt v1.
set -euo pipefail
FRAMEWORK="$1"
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar/x
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x
RES=()
PKGS=()
for kind in main test; do
	out=$T/classes
	[ $kind = test ] && out=$T/test-classes
	for aar in $T/aar/$kind/*.aar; do
		[ -e "$aar" ] || continue
		d=$T/aar/x/$(basename "$aar" .aar)
		mkdir -p "$d"
		unzip -q -o "$aar" -d "$d"
		for jar in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -e "$jar" ] && unzip -q -o "$jar" -d $out -x 'META-INF/*'
		done
		if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
			# aapt v1 does not know aapt2's <id name="x"/> shorthand
			find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
			RES+=(-S "$d/res")
		fi
		if [ $kind = main ] && [ -s "$d/R.txt" ]; then
			PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then
	EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	-I "$FRAMEWORK" -J $T/generated-sources/r --custom-package garlatro.tools "${EXTRA[@]}" \
	-F $T/resources.ap_ -A src/main/assets
