#!/usr/bin/env bash
# Resource step of the build: unpacks the support library AARs (classes into target/classes, res/ folders
# collected), runs Debian's aapt to make R and the resource table, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/assets"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$t/aar/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
	${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
[ -d src/main/assets ] && assets=$base/src/main/assets || assets=$t/assets
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$assets
android_custom_package=com.cydevia
PROPS
