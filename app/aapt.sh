#!/usr/bin/env bash
# Compiles the app's resources with the libraries' ones by Debian's aapt: every R class (app, own library
# packages, AAR packages) into target/generated-sources/aapt, the resource APK into target/resources.ap_,
# and Robolectric's com/android/tools/test_config.properties into target/robolectric-config.
# Usage: aapt.sh <project root> <unpacked AAR resources> <target dir>
set -euo pipefail
root=$(cd "$1" && pwd); libs="$2"; target="$3"
own="com.renvalor.hruilib:com.renvalor.zcontrolslib:com.renvalor.commonobjects:com.renvalor.hrinterfaces:com.renvalor.hrobjects:com.renvalor.dynamicforms:com.renvalor.downloadmanager"
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen" "$target/robolectric-config/com/android/tools" "$target/assets"
args=(-S "$root/src/main/res"); pkgs=()
for lib in "$libs"/*/; do
  args+=(-S "$lib/res")
  pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
extra="$(IFS=:; echo "${pkgs[*]}"):$own"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$( [ -d "$root/src/main/assets" ] && echo "$root/src/main/assets" || echo "$target/assets" )
android_custom_package=com.renvalor.hr.hrstamps
PROPS
