#!/usr/bin/env bash
# Unpacks each AAR of the dependency tree (classes.jar into target/classes, res/ into the one aapt run),
# then makes the R classes and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
	dir=target/aar/$(basename "$aar" .aar)
	mkdir -p "$dir" target/classes
	unzip -qo "$aar" -d "$dir"
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
	[ ! -d "$dir/res" ] || res+=(-S "$dir/res")
	packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
