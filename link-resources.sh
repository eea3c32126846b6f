#!/bin/bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class paths,
# and links the app's resources with theirs into R classes and a resource package.
# Usage: link-resources.sh <framework-res.apk> <output .ap_>
set -e
unpack() {
	for aar in target/$1/*.aar; do
		dir=${aar%.aar}
		unzip -qo "$aar" -d "$dir"
		unzip -qo "$dir/classes.jar" -d "target/$2" -x 'META-INF/*'
	done
}
unpack aars classes
unpack test-aars test-classes
res= packages=
for dir in target/aars/*/; do
	[ -d "$dir/res" ] && res="$res -S $dir/res"
	[ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
	-I "$1" -J target/generated-sources/r -F "$2" --extra-packages "${packages#:}"
